/*
 * Robolectric tests of the app's launch against the shared backend: guest login and the home feed,
 * the start-up ads, the offline and refused-login splashes, a failed API address lookup, a big
 * update and the buy-VIP dialog. Most tests change one server field or system property, launch
 * through a new AppHost, then read the text screen dump, the dialogs or the fragment manager.
 * Where a test changes a server field or system property, it puts it back in finally so the next
 * test sees the usual server. The screen dump lists view ids as "#id", followed by the view's
 * quoted text when it has any.
 */
package com.eldevan.happy.twittergewe23x10ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Start-up: launch to the home tab, and the dialogs that stop it. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Starts the shared backend once for the class; each test then launches against it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void launchLogsInAGuestAndShowsTheHomeFeedAfterTheAds() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();

        // The server links the guest to the fixed test device, and the app must hold that guest's
        // token after the launch.
        BackendServer.Member guest = AppHost.server.memberByDevice(AppHost.DEVICE_ID);
        assertEquals(guest.Token, MainApplication.getInstance().userInfo.token);
        String screen = host.screen();
        assertTrue(screen, screen.contains("#home_tabLayout"));
        assertTrue(screen, screen.contains("#text_user_info \"Morning dance 1\""));
        // The launch must also have received a channel URL.
        assertNotNull(MainApplication.getInstance().bestChUrl);
        // Both start-up ads have run their course; a guest is not VIP, so the buy-VIP picture is last.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("buy_vip"));
    }

    @Test
    public void closingTheAppWhileAStartUpAdCountsDownDoesNotCrash() {
        AppHost host = new AppHost();
        host.launch();
        // A second launch of the same intent, after which the start-up ad is shown.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, host.controller.getIntent()).setup();
        // Waits up to 20 settle steps for the "sysad1" ad to appear.
        for (int i = 0; i < 20 && again.get().getSupportFragmentManager().findFragmentByTag("sysad1") == null; i++) {
            host.settle(1);
        }
        assertNotNull(again.get().getSupportFragmentManager().findFragmentByTag("sysad1"));
        again.pause().stop().destroy();
        // Runs the ad's pending countdown after the activity is gone; the test passes if nothing
        // throws.
        host.settle(7);
    }

    @Test
    public void withoutNetworkTheSplashSaysSo() {
        // With the network reported as off, the splash shows its no-network text.
        AppHost.setOnline(RuntimeEnvironment.getApplication(), false);
        AppHost host = new AppHost();
        host.launch();
        assertTrue(host.screen().contains("網路未連線"));
    }

    @Test
    public void refusedGuestLoginWithNoStoredTokenShowsTheLoginError() {
        // The server refuses the guest login; because no token is stored, the app keeps an empty
        // token and shows the login-failure text.
        AppHost.server.refuseStartMember = true;
        try {
            AppHost host = new AppHost();
            host.launch();
            String screen = host.screen();
            assertTrue(screen, screen.contains("會員登入失敗"));
            assertEquals("", MainApplication.getInstance().userInfo.token);
        } finally {
            AppHost.server.refuseStartMember = false;
        }
    }

    @Test
    public void aFailedApiAddressLookupGoesOnWithTheAddressAlreadyHeld() {
        // A first launch gives the app a working address to keep.
        new AppHost().launch();
        String server = System.getProperty("app.server");
        // Port 1 on the local host gives the address lookup nothing to answer it, so the second
        // launch must go on with the address from the first.
        System.setProperty("app.server", "127.0.0.1:1");
        try {
            AppHost host = new AppHost();
            host.launch();
            String screen = host.screen();
            assertTrue(screen, screen.contains("#home_tabLayout"));
        } finally {
            System.setProperty("app.server", server);
        }
    }

    @Test
    public void aBigUpdateOffersOnlyTheDownloadAndThenFinishes() {
        // With the server's edition at 2.0, the update dialog offers only the positive button.
        AppHost.server.edition = "2.0";
        try {
            AppHost host = new AppHost();
            MainActivity activity = host.launch();
            String screen = host.screen();
            assertTrue(screen, screen.contains("#dialog_positive_button") && !screen.contains("#dialog_negative_button"));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
            Intent download = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // The positive button opens the server's download page in a browser and finishes the
            // activity.
            assertTrue(download.getDataString(), download.getDataString().endsWith("/page/download"));
            assertTrue(activity.isFinishing());
        } finally {
            AppHost.server.edition = null;
        }
    }

    @Test
    public void aGuestSeesBuyVipOnlyOnTheFirstTapOfATab() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        FragmentManager fm = activity.getSupportFragmentManager();
        ((DialogFragment) fm.findFragmentByTag("buy_vip")).dismiss();
        // The first tap on the find tab shows buy-VIP again; the second tap on the same tab must
        // not.
        activity.findViewById(R.id.bottom_menu_find).performClick();
        host.settle(1);
        ((DialogFragment) fm.findFragmentByTag("buy_vip")).dismiss();
        activity.findViewById(R.id.bottom_menu_find).performClick();
        host.settle(1);
        assertNull(fm.findFragmentByTag("buy_vip"));
    }
}
