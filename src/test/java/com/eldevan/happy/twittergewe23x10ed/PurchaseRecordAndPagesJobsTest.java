/*
 * Robolectric tests that drive the app's purchase, cash-out, history, info-page and recording
 * screens against one backend server, then check both what the screens show and what the server
 * recorded. Each test builds an AppHost, launches to a tab, follows started activities with
 * host.open and moves pending work forward with settle. Tests that change server members, orders
 * or films put them back or remove them in finally blocks, so the next test starts from the same
 * data. Helpers find views by their shown text and tap the nearest clickable ancestor, pay through
 * the plan and pay-type sheets, and choose which member the next launch logs in as.
 */
package com.eldevan.happy.twittergewe23x10ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.WebViewActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.record.RecordActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.record.RecordPreviewActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.record.RecordUploadActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.shared.object.UserInfoObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/**
 * Purchases, Settings' pages and recording: buy VIP and gold, cash out, the purchase and subscription
 * histories, anchor recruitment, the info web pages, and recording and uploading a film.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordAndPagesJobsTest {

    /**
     * Runs once before any test in this class; every test then reads and changes the static
     * AppHost.server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void buyingVipLeavesAnUnpaidOrderAndTheMemberNonVip() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
        main.findViewById(R.id.profile_vip_btn_pay_vip).performClick();
        // pay returns only the orders added during its own run, so orders already on the server
        // are not counted.
        List<BackendServer.Order> orders = pay(host, host.open(main), "VIP 30 days");
        try {
            assertEquals(1, orders.size());
            assertEquals("VIP 30 days", orders.get(0).name);
            // Nothing completes the payment, so the order stays unpaid and the guest's VIP flag
            // stays 0.
            assertFalse(orders.get(0).paid);
            assertEquals(0, AppHost.guest().IsVIP);
        } finally {
            // Removing the orders in finally restores the server's order list even when an assert
            // fails.
            AppHost.server.orders.removeAll(orders);
        }
    }

    @Test
    public void thePayTypeSheetClosesWhenTheShopIsRecreated() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
        main.findViewById(R.id.profile_vip_btn_pay_vip).performClick();
        // The shop is built from the intent MainActivity started, through a controller so that it
        // can be recreated below.
        ActivityController<PurchaseVIPActivity> shop = Robolectric.buildActivity(PurchaseVIPActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        host.settle(5);
        tap(shop.get().getWindow().getDecorView(), "VIP 30 days");
        host.settle(1);
        // pay looks the pay-type sheet up under this same tag.
        assertNotNull(shop.get().getSupportFragmentManager().findFragmentByTag("dialogFragment"));
        // recreate destroys and rebuilds the activity as a configuration change would; the sheet
        // must not come back with it.
        shop.recreate();
        host.settle(2);
        assertNull(shop.get().getSupportFragmentManager().findFragmentByTag("dialogFragment"));
    }

    @Test
    public void buyingGoldLeavesAnUnpaidOrderAndTheBalanceAsItWas() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
        // The balance is read before buying so the unchanged balance can be checked afterwards.
        int gold = AppHost.guest().Gold;
        main.findViewById(R.id.profile_vip_btn_buy_gold).performClick();
        List<BackendServer.Order> orders = pay(host, host.open(main), "500 Gold");
        try {
            assertEquals(1, orders.size());
            assertEquals("500 Gold", orders.get(0).name);
            assertFalse(orders.get(0).paid);
            assertEquals(gold, AppHost.guest().Gold);
        } finally {
            AppHost.server.orders.removeAll(orders);
        }
    }

    @Test
    public void cashOutRefusesTooMuchGoldAndAWrongCodeThenTakesTheGoldOffAndListsIt() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
        BackendServer.Member guest = AppHost.guest();
        int gold = guest.Gold;
        String code = guest.SecurityCode;
        // A fixed balance of 300 and a known code make the expected results exact; the real values
        // are put back in finally.
        guest.Gold = 300;
        guest.SecurityCode = "2468";
        try {
            main.findViewById(R.id.profile_vip_btn_buy_gold).performClick();
            Activity buyGold = host.open(main);
            buyGold.findViewById(R.id.pay_gold_button_exchange).performClick();
            Activity cashOut = host.open(buyGold);
            ((TextView) cashOut.findViewById(R.id.gold_exchange_edittext_name)).setText("Ann Lee");
            ((TextView) cashOut.findViewById(R.id.gold_exchange_edittext_account)).setText("acct-7731");
            ((TextView) cashOut.findViewById(R.id.gold_exchange_edittext_security_code)).setText("1357");
            ((TextView) cashOut.findViewById(R.id.gold_exchange_edittext_gold_count)).setText("400");
            cashOut.findViewById(R.id.gold_exchange_button_submit).performClick();
            host.settle(2);
            // The test asks for 400 with only 300 held, so the not-enough toast is the latest one,
            // even though the code typed is also wrong.
            assertEquals(cashOut.getString(R.string.gold_exchange_text_toast_gold_not_enough), ShadowToast.getTextOfLatestToast());
            ((TextView) cashOut.findViewById(R.id.gold_exchange_edittext_gold_count)).setText("200");
            cashOut.findViewById(R.id.gold_exchange_button_submit).performClick();
            host.settle(2);
            // 200 fits the balance, but the code 1357 does not match 2468, so nothing is taken;
            // the dialog it leaves is dismissed before the retry.
            assertEquals(300, guest.Gold);
            ShadowDialog.getLatestDialog().dismiss();
            ((TextView) cashOut.findViewById(R.id.gold_exchange_edittext_security_code)).setText("2468");
            cashOut.findViewById(R.id.gold_exchange_button_submit).performClick();
            host.settle(2);
            // With the right code the cash-out goes through: 300 - 200 = 100.
            assertEquals(100, guest.Gold);

            buyGold.findViewById(R.id.pay_gold_button_exchange_list).performClick();
            // The cash-out list row is found through its account text; that text's parent row also
            // holds the amount, shown as $200 for the 200 gold.
            View row = (View) find(host.open(buyGold).getWindow().getDecorView(), "acct-7731").getParent();
            assertEquals("$200", text(row, R.id.gold_exchange_list_text_money));
        } finally {
            guest.Gold = gold;
            guest.SecurityCode = code;
        }
    }

    @Test
    public void cashOutOfAnAmountTooLongForANumberShowsTheWrongAmountToast() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
        main.findViewById(R.id.profile_vip_btn_buy_gold).performClick();
        Activity buyGold = host.open(main);
        buyGold.findViewById(R.id.pay_gold_button_exchange).performClick();
        Activity cashOut = host.open(buyGold);
        ((TextView) cashOut.findViewById(R.id.gold_exchange_edittext_name)).setText("Ann Lee");
        ((TextView) cashOut.findViewById(R.id.gold_exchange_edittext_account)).setText("acct-7731");
        ((TextView) cashOut.findViewById(R.id.gold_exchange_edittext_gold_count)).setText("12345678901");
        // 12345678901 is larger than Integer.MAX_VALUE (2,147,483,647), so it cannot be read as an
        // int; the toast appears without any settle.
        cashOut.findViewById(R.id.gold_exchange_button_submit).performClick();
        assertEquals(cashOut.getString(R.string.gold_exchange_text_toast_gold_ｗrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseHistoryListsTheMembersPurchases() {
        // Member 1001's Area is saved first because logging in as this member changes it.
        BackendServer.Member lina = AppHost.server.member("1001");
        String area = lina.Area;
        // loginOn makes the next launch log in as member 1001 and returns the member who held the
        // device before, for restoring.
        BackendServer.Member had = loginOn(lina);
        try {
            AppHost host = new AppHost();
            Activity settings = host.openSettings(host.launchToTab(R.id.bottom_menu_profile));
            host.tapSettingsRow(settings, R.string.setting_text_list_item_history);
            ViewGroup rows = host.open(settings).findViewById(R.id.list_recycler);
            // Lina's purchases on the server, newest first.
            assertEquals("100 Gold", text(rows.getChildAt(0), R.id.purchase_history_text_name));
            assertEquals("$30", text(rows.getChildAt(0), R.id.purchase_history_text_money));
            // The third row holds the member's VIP plan purchase.
            assertEquals("VIP 30 days", text(rows.getChildAt(2), R.id.purchase_history_text_name));
        } finally {
            // Gives the device back to the previous member so later tests launch as before.
            loginOn(had);
            lina.Area = area; // the launch sent the location stand-in's city
        }
    }

    @Test
    public void subscriptionHistoryListsTheCreatorsSubscribedTo() {
        // A null member leaves the device unknown to the server, so the launch creates a new
        // member.
        BackendServer.Member had = loginOn(null);
        BackendServer.Member member = null;
        try {
            AppHost host = new AppHost();
            host.launch();
            // After the launch, guest() returns that new member.
            member = AppHost.guest();
            // The new member spends its free subscription on creator 2003, as the feed's subscribe button does.
            new ApiUtil(host.controller.get()).sentApi74_BuySub(member.Token, member.MemberID, "2003", -1, new PostFormProxy() {
                @Override
                public void PostSuccess(String result) {
                }

                @Override
                public void PostFailed(Exception e) {
                }
            });
            // Lets the subscribe request finish before settings opens; both callbacks are empty
            // because the result is checked on the list.
            host.settle(2);
            Activity settings = host.openSettings(host.launchToTab(R.id.bottom_menu_profile));
            host.tapSettingsRow(settings, R.string.setting_text_list_item_my_subscribe);
            ViewGroup tabs = host.open(settings).findViewById(R.id.my_subscribe_history_viewpager);
            assertNotNull(find(tabs.getChildAt(0), AppHost.server.member("2003").NickName)); // the current ones
        } finally {
            loginOn(had);
            if (member != null) {
                // The new member is removed so the server's member list is as it was for later
                // tests.
                AppHost.server.members.remove(member.MemberID);
            }
        }
    }

    @Test
    public void anchorRecruitmentShowsTheServersTextsFromSettingsAndFromTheStartUpAd() {
        AppHost host = new AppHost();
        Activity settings = host.openSettings(host.launchToTab(R.id.bottom_menu_profile));
        host.tapSettingsRow(settings, R.string.setting_text_list_item_anchor_recruit);
        // The recruitment page must show the two texts the server sends.
        assertAnchorTexts(host.open(settings));

        // Opened again, the app shows the start-up ad; a tap on it opens the same page.
        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Waits up to 30 settle steps for the start-up ad tagged "sysad1" and stops as soon as it
        // appears.
        DialogFragment ad = null;
        for (int i = 0; i < 30 && ad == null; i++) {
            host.settle(1);
            ad = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("sysad1");
        }
        assertNotNull(ad);
        // A tap on the ad picture opens the recruitment page from MainActivity.
        ad.getView().findViewById(R.id.fragment_home_dialog_ad_imageview).performClick();
        assertAnchorTexts(host.open(again));
    }

    @Test
    public void eachInfoRowOpensTheServersPage() {
        AppHost host = new AppHost();
        Activity settings = host.openSettings(host.launchToTab(R.id.bottom_menu_profile));
        // Built from the running server's host and port, so it matches whichever port the server
        // got.
        String base = "http://" + AppHost.server.hostPort() + "/page/";
        int[] rows = {R.string.setting_text_list_item_anchor_info, R.string.setting_text_list_item_bulletin, R.string.setting_text_list_item_qa};
        // pages[i] is the path expected for rows[i].
        String[] pages = {"anchor", "bulletin", "qa"};
        for (int i = 0; i < rows.length; i++) {
            host.tapSettingsRow(settings, rows[i]);
            // Each tap starts a new WebViewActivity, which host.open returns.
            WebViewActivity web = host.open(settings);
            assertEquals(base + pages[i], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void aRecordingHeldPastTheChosenLengthStopsAndOpensThePreview() {
        AppHost host = new AppHost();
        RecordActivity record = openRecorder(host);
        // A DOWN with no matching UP keeps the shutter held.
        record.findViewById(R.id.record_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        host.settle(59);
        // After 59 settle steps no activity has started yet.
        assertNull(shadowOf(record).peekNextStartedActivity());
        host.settle(3);
        // Three more steps pass the chosen length, so the recorder stops by itself and starts the
        // preview.
        assertEquals(RecordPreviewActivity.class.getName(), shadowOf(record).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRecordingPreviewKeepsTheScreenOnAfterTheUserReturns() {
        // No file is written to this path; the test checks only the screen-on behaviour.
        String video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "held.mp4").getPath();
        ActivityController<RecordPreviewActivity> preview = Robolectric.buildActivity(RecordPreviewActivity.class,
                new Intent().putExtra(RecordPreviewActivity.KEY_PREVIEW_URL, video)).setup();
        assertTrue(AppHost.keepsScreenOnAfterReturning(preview));
        // Tears the preview down so it does not outlive the test.
        preview.pause().stop().destroy();
    }

    @Test
    public void recordingLeadsThroughPreviewToAnUploadThatStoresTheFilm() {
        AppHost host = new AppHost();
        RecordActivity record = openRecorder(host);
        View shutter = record.findViewById(R.id.record_view);
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        host.settle(2);
        // The UP after 2 settle steps ends a short recording; the recorder then starts the preview
        // with the video's path.
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        host.settle(2);
        // The host decodes no video: it gets the frame that a real recording would hold.
        String video = shadowOf(record).peekNextStartedActivity().getStringExtra(RecordPreviewActivity.KEY_PREVIEW_URL);
        // Gives the path one 90×160 frame at time 0.
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        RecordPreviewActivity preview = host.open(record);
        ((Toolbar) preview.findViewById(R.id.base_toolbar)).getMenu().performIdentifierAction(R.id.action_preview_next, 0);
        // The preview's next action opens the upload screen.
        RecordUploadActivity upload = host.open(preview);

        upload.findViewById(R.id.record_upload_button).performClick();
        host.settle(1);
        // Submitting with no title shows the empty-title toast, and no film is stored.
        assertEquals(upload.getString(R.string.record_upload_title_empty), ShadowToast.getTextOfLatestToast());
        assertNull(film("Rainy street walk 8841"));

        ((TextView) upload.findViewById(R.id.record_video_edit_title)).setText("Rainy street walk 8841");
        // The price chip is found by the formatted text for 3 gold.
        tap(upload.findViewById(R.id.record_pay_flowlayout), upload.getString(R.string.record_upload_gold_unit, 3));
        tap(upload.findViewById(R.id.record_tag_flowlayout), "Food");
        host.settle(1);
        upload.findViewById(R.id.record_upload_button).performClick();
        host.settle(5);
        BackendServer.Film film = film("Rainy street walk 8841");
        try {
            assertNotNull(film);
            assertEquals(AppHost.guest().MemberID, film.MemberID);
            assertEquals(3, film.Gold);
            // The Food tag reaches the server as tag id 4.
            assertEquals(Collections.singletonList(4), film.tags);
        } finally {
            if (film != null) {
                // Removes the uploaded film so later tests see the server's films unchanged.
                AppHost.server.films.remove(film.FilmID);
            }
        }
    }

    /** Chooses the plan with the given title and the first pay type, confirms, and returns the orders the server got. */
    /** Launches the app and opens the recorder from the add button, with the camera allowed. */
    private static RecordActivity openRecorder(AppHost host) {
        // The launch leaves the buy-VIP dialog up for a guest, so it is closed before the add
        // button is tapped.
        MainActivity main = host.launch();
        host.dismissBuyVip();
        // Camera and audio are granted beforehand, so no permission request stands between the tap
        // and the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.bottom_menu_add).performClick();
        host.settle(1);
        return host.open(main);
    }

    /**
     * Notes the order count, taps the plan by its title, picks "Card" in the pay-type sheet,
     * confirms, and returns the orders the server got. The sublist is copied because it is a view
     * of the server's list, and callers later call removeAll on that list.
     */
    private static List<BackendServer.Order> pay(AppHost host, FragmentActivity shop, String plan) {
        int before = AppHost.server.orders.size();
        tap(shop.getWindow().getDecorView(), plan);
        host.settle(1);
        DialogFragment payTypes = (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        tap(payTypes.getDialog().getWindow().getDecorView(), "Card");
        host.settle(1);
        // The positive button of the latest dialog sends the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        host.settle(3);
        return new ArrayList<>(AppHost.server.orders.subList(before, AppHost.server.orders.size()));
    }

    /**
     * Makes the next launch log in as the app newly installed on the given member's device (null: a device the server
     * does not know, so a new member); returns the member whose device the tests use.
     */
    private static BackendServer.Member loginOn(BackendServer.Member member) {
        // The current member's device is cleared so that the server no longer links the test
        // device to it.
        BackendServer.Member had = AppHost.guest();
        if (had != null) {
            had.Device = "";
        }
        if (member != null) {
            member.Device = AppHost.DEVICE_ID;
        }
        // Saving a fresh UserInfoObject replaces the stored login, so the next launch logs in by
        // device and not with the old token.
        MainApplication.getInstance().saveUserInfo(new UserInfoObject());
        return had;
    }

    private static void assertAnchorTexts(Activity page) {
        // Both texts come from the server, so the page shows the server's data and not built-in
        // strings.
        assertEquals("Become an anchor", text(page.getWindow().getDecorView(), R.id.anchor_recruit_text_info1));
        assertEquals("Apply in the app", text(page.getWindow().getDecorView(), R.id.anchor_recruit_text_info5));
    }

    /**
     * A linear search by title; it returns the first match, or null when no film has that title.
     */
    private static BackendServer.Film film(String title) {
        for (BackendServer.Film f : AppHost.server.films.values()) {
            if (f.Title.equals(title)) {
                return f;
            }
        }
        return null;
    }

    /** Taps the view that shows the given text, as a finger on it would. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", v);
        // Climbs to the nearest clickable ancestor, as a touch on a text inside a row reaches the
        // row.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * A depth-first search in child order; the first TextView whose text equals the given string
     * wins.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
