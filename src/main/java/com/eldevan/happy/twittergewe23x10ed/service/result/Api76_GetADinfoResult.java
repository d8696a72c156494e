/*
 * Holds six ad content strings, each initialized to an empty string so that a field nobody assigns
 * is never null.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

public class Api76_GetADinfoResult {
    public String Con_Img = "";
    public String Con_info1 = "";
    public String Con_info2 = "";
    public String Con_info3 = "";
    public String Con_info4 = "";
    public String Con_info5 = "";
}
