/*
 * Result of the films call: passes a total, a page count and a FilmObject list to the
 * FilmObjectListResult constructor and adds no fields.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;

import java.util.ArrayList;

public class Api03_GetFilmsResult extends FilmObjectListResult {

    public Api03_GetFilmsResult(int total, int pageCount, ArrayList<FilmObject> films) {
        super(total, pageCount, films);
    }
}
