/*
 * Carries the ID string of an added message. The "-1" default is always replaced by the
 * constructor argument.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

public class Api09_AddMessageResult {
    public String MessageID = "-1";

    public Api09_AddMessageResult(String messageID) {
        MessageID = messageID;
    }
}
