/*
 * Holds one page of articles together with the total count and page count that the request
 * reported.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.ArticleObject;

import java.util.ArrayList;

public class Api61_62_GetArticlesResult {
    /**
     * The -1 defaults are overwritten with the given values by the only constructor.
     */
    public int Total = -1;
    public int PageCount =-1;
    public ArrayList<ArticleObject> Articles = new ArrayList<>();


    public Api61_62_GetArticlesResult(int Total, int PageCount,ArrayList<ArticleObject> Articles) {
        this.Total = Total;
        this.PageCount = PageCount;
        this.Articles = Articles;
    }
}
