// Stand-in for the Baidu map SDK's b.a.c (log cache manager): the folder and name of its log files, and what d hands on.
package com.baidu.mapsdkplatform.comapi.b.a;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class c {
    static String a_4 = System.getProperty("java.io.tmpdir") + "/baidu/log";
    static String b = "crash";
    final List<File> a = new ArrayList<>();

    /** Queues one log file to be sent. */
    static boolean access$3000(c manager, File file) {
        return manager.a.add(file);
    }

    /** Drops the files past the first ten, which are not sent. */
    static void access$2800(c manager, File[] files) {
        for (int i = 10; i < files.length; i++) {
            files[i].delete();
        }
    }
}
