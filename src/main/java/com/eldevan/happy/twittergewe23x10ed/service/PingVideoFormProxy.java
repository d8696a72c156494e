/*
 * Abstract callback whose single method, PingFinished, receives a result string.
 */
package com.eldevan.happy.twittergewe23x10ed.service;

public abstract class PingVideoFormProxy {
    public abstract void PingFinished(String result);
}
