package com.baidu.mapsdkplatform.comapi.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The map SDK's log task (d): queues the newest crash logs of its folder, deletes the files past the tenth. */
public class MapLogFileTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void queuesTheNewestCrashLogsAndDeletesThosePastTheTenth() throws Exception {
        // Twelve files, newest first: crash logs among others; the last two are past the tenth.
        String[] names = {"crash_12.txt", "other_11.txt", "crash_10.zip", "crash_9.log", "crash_8.txt",
                "crash_7.txt", "crash_6.txt", "crash_5.txt", "crash_4.txt", "crash_3.txt", "crash_2.txt", "crash_1.txt"};
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = folder.newFile(names[i]);
            files[i].setLastModified(1_700_000_000_000L - i * 60_000L);
        }
        String logFolder = c.a_4;
        c.a_4 = folder.getRoot().getPath();
        try {
            c manager = new c();
            new d(manager).run();

            assertEquals(Arrays.asList(files[0], files[2], files[4], files[5], files[6], files[7], files[8], files[9]), manager.a);
            assertTrue(files[9].exists());
            assertFalse(files[10].exists() || files[11].exists());
        } finally {
            c.a_4 = logFolder;
        }
    }
}
