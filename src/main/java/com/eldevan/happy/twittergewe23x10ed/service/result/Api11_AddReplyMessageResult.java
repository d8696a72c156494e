/*
 * Carries the ID string of an added reply message.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

public class Api11_AddReplyMessageResult {
    public String MessageReplyID = "-1";

    public Api11_AddReplyMessageResult(String MessageReplyID) {
        // The parameter shadows the field, so "this." is needed to store the value.
        this.MessageReplyID = MessageReplyID;
    }
}
