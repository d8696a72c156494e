/*
 * Pairs a display label for a time with its length in seconds.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

public class RecordTimeSelectObject {
    public String timeStr;
    public int timeSec;

    public RecordTimeSelectObject(String timeStr, int timeSec) {
        this.timeStr = timeStr;
        this.timeSec = timeSec;
    }
}
