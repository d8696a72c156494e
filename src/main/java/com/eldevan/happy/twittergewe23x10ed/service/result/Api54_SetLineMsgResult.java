/*
 * Holds one sent line message: its text, time, sender ID and picture. The constructor always
 * overwrites the defaults, including SendID's "-1".
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

public class Api54_SetLineMsgResult {
    public String Message = "";
    public String Time = "";
    public String SendID = "-1";
    public String Pic = "";

    public Api54_SetLineMsgResult(String message, String time, String sendID, String pic) {
        Message = message;
        Time = time;
        SendID = sendID;
        Pic = pic;
    }
}
