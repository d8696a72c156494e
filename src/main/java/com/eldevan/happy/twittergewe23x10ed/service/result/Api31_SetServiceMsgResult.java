/*
 * Holds one sent service message: its text, time, sender ID and picture.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

public class Api31_SetServiceMsgResult {
    public String Message = "";
    public String Time = "";
    public String SendID = "-1";
    public String Pic = "";
    public int Type = 1;

    public Api31_SetServiceMsgResult(String message, String time, String sendID, String pic) {
        Message = message;
        Time = time;
        SendID = sendID;
        Pic = pic;
        // Type is 1 both by default and here, so every instance has Type 1 unless it is changed
        // later.
        Type = 1;
    }
}
