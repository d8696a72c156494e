/*
 * Extends PostFormProxy with a progress callback taking byte counts and a float progress value.
 */
package com.eldevan.happy.twittergewe23x10ed.service;

public abstract class PostProgressFormProxy extends PostFormProxy{
    public abstract void updateProgress(long byteRead, long lengthInBytes, float progress, long transmittedInByte);
}
