/*
 * Builds a ModifySCode request holding both the old and the new security code, plus the token and
 * member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api41_ModifySCodeGson {
    private String Action;//41
    private Message Message;

    /**
     * oldSecurityCode comes before securityCode, and because both are Strings, the compiler cannot
     * catch them swapped.
     */
    public Api41_ModifySCodeGson(String Token,
                                 String memberID,
                                 String oldSecurityCode,
                                 String securityCode){
        this.Action = "ModifySCode";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.OldSecurityCode = oldSecurityCode;
        this.Message.SecurityCode = securityCode;
    }


    public class Message{
        public String Token;
        public String MemberID;
        public String OldSecurityCode;
        public String SecurityCode;
    }
}
