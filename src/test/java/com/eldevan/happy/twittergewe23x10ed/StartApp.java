/*
 * Runs the nested Robolectric test class through JUnitCore from a plain main method: it starts the
 * backend server, launches the app and prints its screen. Each failure's trace goes to standard
 * error, and the exit code is 0 only if the run succeeded, 1 otherwise.
 */
package com.eldevan.happy.twittergewe23x10ed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: opens the app under Robolectric against the backend replacement and prints its screen. */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @BeforeClass
        public static void startServer() throws Exception {
            AppHost.startServer();
        }

        @Test
        public void start() {
            AppHost host = new AppHost();
            host.launch();
            System.out.println(host.screen());
        }
    }
}
