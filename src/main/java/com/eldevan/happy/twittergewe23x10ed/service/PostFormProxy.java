/*
 * Receives an HttpService task's outcome: response text on success, the exception on failure.
 */
package com.eldevan.happy.twittergewe23x10ed.service;

public abstract class PostFormProxy {
    public abstract void PostSuccess(String result);
    public abstract void PostFailed(Exception e);
}
