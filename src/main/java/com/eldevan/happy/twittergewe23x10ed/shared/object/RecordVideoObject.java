/*
 * Plain holder for a recording: two durations in milliseconds, a limit in seconds and a file path.
 * The empty constructor leaves them at 0 and null.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

public class RecordVideoObject {
    public long allVideoMS;
    public long videoMS;
    public int limitSec;
    public String filePath;

    public RecordVideoObject() {

    }

    public RecordVideoObject(long allVideoMS, long videoMS, int limitSec, String filePath) {
        this.allVideoMS = allVideoMS;
        this.videoMS = videoMS;
        this.limitSec = limitSec;
        this.filePath = filePath;
    }
}
