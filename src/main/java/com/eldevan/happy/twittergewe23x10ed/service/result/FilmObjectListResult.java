/*
 * Holds one page of films, with the reported total and page count.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;

import java.util.ArrayList;

public class FilmObjectListResult {
    /**
     * The -1 defaults and the empty list are replaced by the sole constructor, so a null Films
     * argument leaves the list null.
     */
    public int Total = -1;
    public int PageCount =-1;
    public ArrayList<FilmObject> Films = new ArrayList<>();


    public FilmObjectListResult(int Total, int PageCount,ArrayList<FilmObject> Films) {
        this.Total = Total;
        this.PageCount = PageCount;
        this.Films = Films;
    }
}
