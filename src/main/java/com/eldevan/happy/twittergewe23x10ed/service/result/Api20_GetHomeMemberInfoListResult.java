/*
 * Result of the home member info list call: passes total, page count and films to
 * FilmObjectListResult and adds no fields.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;

import java.util.ArrayList;

public class Api20_GetHomeMemberInfoListResult extends FilmObjectListResult {

    public Api20_GetHomeMemberInfoListResult(int total, int pageCount, ArrayList<FilmObject> films) {
        super(total, pageCount, films);
    }
}
