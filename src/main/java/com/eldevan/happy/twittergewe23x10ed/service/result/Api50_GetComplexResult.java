/*
 * Bundles five lists returned together by one call: SysADObject entries, Hotspot and Tag
 * IdNameObject entries, TopMemberObject entries and FilmObject entries.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.TopMemberObject;

import java.util.ArrayList;

public class Api50_GetComplexResult {
    public ArrayList<SysADObject> SysAD = new ArrayList<SysADObject>();
    public ArrayList<IdNameObject> Hotspot = new ArrayList<IdNameObject>();
    public ArrayList<TopMemberObject> TopMember = new ArrayList<TopMemberObject>();
    public ArrayList<FilmObject> TopFilms = new ArrayList<FilmObject>();
    public ArrayList<IdNameObject> Tag = new ArrayList<IdNameObject>();

    /**
     * Assigns each argument directly, with no null check. The empty-list defaults are always
     * replaced, so a null argument leaves that field null.
     */
    public Api50_GetComplexResult(ArrayList<SysADObject> _SysAD, ArrayList<IdNameObject> _Hotspot, ArrayList<TopMemberObject> _TopMember, ArrayList<FilmObject> _TopFilms, ArrayList<IdNameObject> _Tag) {
        SysAD = _SysAD;
        Hotspot = _Hotspot;
        TopMember = _TopMember;
        TopFilms = _TopFilms;
        Tag = _Tag;
    }
}
