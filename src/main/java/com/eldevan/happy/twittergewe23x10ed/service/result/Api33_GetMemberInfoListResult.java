/*
 * Result of the member info list call: passes total, page count and films to FilmObjectListResult
 * without extra fields.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;

import java.util.ArrayList;

public class Api33_GetMemberInfoListResult extends FilmObjectListResult {

    public Api33_GetMemberInfoListResult(int total, int pageCount, ArrayList<FilmObject> films) {
        super(total, pageCount, films);
    }
}
