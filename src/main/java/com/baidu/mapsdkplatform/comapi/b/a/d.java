/*
 * Runnable that returns at once unless g.a().b() is non-null and a file or directory exists at
 * path c.a_4. It lists the entries under that path, sorts them with comparator e, and passes each
 * regular file among the first ten whose name contains c.b and ends in ".txt" or ".zip" to
 * c.access$3000 on the held c. When more than ten entries were listed, the whole array then goes
 * to c.access$2800.
 */
package com.baidu.mapsdkplatform.comapi.b.a;

import com.baidu.mapsdkplatform.comapi.util.g;

import java.io.File;
import java.util.Arrays;

class d implements Runnable {

    final c a;

    d(c cacheManager) {
        this.a = cacheManager;
    }

    @Override
    public void run() {
        if (g.a().b() == null) {
            return;
        }

        File sLog = new File(c.a_4);
        if (!sLog.exists()) {
            return;
        }

        File[] files = sLog.listFiles();

        // A null listing or an empty directory ends the run without calling c.
        if (files == null || files.length == 0) {
            return;
        }

        try {
            // A failing sort is ignored, so the files are then examined in listFiles order.
            Arrays.sort(files, new e());
        } catch (Exception e) {
        }

        // Only the first files after sorting are handled
        final int MAX_TASK_COUNT = 10;
        // The cap counts every entry, including directories. With 15 entries of which 3 of the
        // first ten are directories, at most 7 files are handed on.
        int nLength = files.length;
        if (nLength > MAX_TASK_COUNT) {
            nLength = MAX_TASK_COUNT;
        }

        for (int i = 0; i < nLength; i++) {

            File file = files[i];
            if (file.isDirectory()) {
                continue;
            }

            if (!file.exists()) {
                continue;
            }
            if (!file.isFile()) {
                continue;
            }
            if (!file.getName().contains(c.b)) {
                continue;
            }

            if (file.getName().endsWith(".txt")
                    || (file.getName().endsWith(".zip") && file.exists())) {
                c.access$3000(a, file);
            }
        }

        if(files.length>MAX_TASK_COUNT){
            c.access$2800(a, files);
        }
    }
}
