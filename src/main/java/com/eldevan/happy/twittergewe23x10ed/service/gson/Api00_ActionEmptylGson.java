/*
 * Builds a request that carries only an Action name, with Message always set to an empty string.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api00_ActionEmptylGson {
    private String Action;
    private String Message;

    public Api00_ActionEmptylGson(String Action){
        this.Action = Action;
        this.Message = "";
    }
    public class Message{
    }
}
