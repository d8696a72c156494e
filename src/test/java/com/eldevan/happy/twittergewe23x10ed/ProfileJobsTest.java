/*
 * Robolectric tests that drive the app's profile and settings screens against a backend server
 * shared by the whole class, and check the results on that server's member record or in adapter
 * row counts. Each test seeds the server directly, some through reflection into private maps. It
 * then clicks through MainActivity and the screens that open from it, calling settle(3) after each
 * action that loads. Because the server and the guest member persist across tests, every test that
 * changes them restores the old values in a finally block. Small helpers at the bottom type text,
 * tap buttons, rename, read follows, count rows and recreate an opened screen.
 */
package com.eldevan.happy.twittergewe23x10ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.FocusListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.InviteCodeActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.ProfileEditActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.SMSVerifyActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.SecurityCodeActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.SettingActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.fragment.community.CommunityArticleListFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.profile.ProfileFragment;
import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * My profile and Settings: the profile tabs, following list, edit profile, location, SMS binding and
 * login, security code, invite code and promote page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Runs once before any test, so all tests share one server and must not leave data behind for
     * the others.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void myProfileShowsTheMembersHeaderAndEachTabReachedThroughItsNeighbourShowsTheirRows() throws Exception {
        // The server's record for the guest; the app is asserted to show its nickname, so the app
        // runs as this member.
        BackendServer.Member me = AppHost.guest();
        // The server keeps subscriptions and likes to itself: give the member one of each, a film and two posts.
        Map<String, Object> subs = ReflectionHelpers.getField(AppHost.server, "subs");
        // Keyed by item id, then by member id; the Long value is not read here.
        Map<String, LinkedHashMap<String, Long>> favs = ReflectionHelpers.getField(AppHost.server, "favs");
        // Sub is built from its binary name by reflection, since the test only holds the server as
        // a map owner.
        Object sub = ReflectionHelpers.callConstructor(Class.forName("backend.BackendServer$Sub"));
        ReflectionHelpers.setField(sub, "level", 1);
        ReflectionHelpers.setField(sub, "end", Long.MAX_VALUE);
        // Key shape is memberId|itemId; the count below matches on the "memberId|" prefix, so
        // seeded keys must keep that form.
        subs.put(me.MemberID + "|2001", sub);
        // computeIfAbsent creates the inner map when nobody has liked item "1" yet, so the
        // cleanup's favs.get("1") is never null.
        favs.computeIfAbsent("1", k -> new LinkedHashMap<>()).put(me.MemberID, 0L);
        BackendServer.Film film = new BackendServer.Film();
        film.FilmID = "J28";
        film.MemberID = me.MemberID;
        AppHost.server.films.put(film.FilmID, film);
        for (String id : new String[]{"J28a", "J28b"}) {
            BackendServer.Article post = new BackendServer.Article();
            post.ArticleID = id;
            post.MemberID = me.MemberID;
            post.Content = id;
            AppHost.server.articles.put(id, post);
        }
        try {
            AppHost host = new AppHost();
            MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
            assertTrue(host.screen().contains("#profile_text_nickname \"" + me.NickName + "\""));
            ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ProfileFragment).findFirst().get();
            TabLayout tabs = main.findViewById(R.id.profile_tabLayout);
            // Expected rows per tab index, in tab order: subscriptions, likes, own posts, own
            // films. They are counted from live server state, so anything the guest already held
            // is included. If the guest held nothing before, this is {1, 1, 2, 1}.
            long[] held = {
                    subs.keySet().stream().filter(k -> k.startsWith(me.MemberID + "|")).count(),
                    favs.values().stream().filter(f -> f.containsKey(me.MemberID)).count(),
                    AppHost.server.articles.values().stream().filter(a -> a.MemberID.equals(me.MemberID)).count(),
                    AppHost.server.films.values().stream().filter(f -> f.MemberID.equals(me.MemberID)).count()};
            for (int tab = 0; tab < held.length; tab++) {
                // Clicking the tab's view switches the shown page, and settle lets that page's
                // load finish before counting.
                tabs.getTabAt(tab).view.performClick();
                host.settle(3);
                // rows returns -1 when no page is resumed, which fails this check as well.
                assertEquals("tab " + tab, held[tab], rows(profile));
            }
        } finally {
            // Runs even when an assertion fails, so the shared server loses the seeded sub, like,
            // film and posts.
            subs.remove(me.MemberID + "|2001");
            favs.get("1").remove(me.MemberID);
            AppHost.server.films.remove("J28");
            AppHost.server.articles.remove("J28a");
            AppHost.server.articles.remove("J28b");
        }
    }

    @Test
    public void pullToRefreshEmptiesTheSubscribeAndLikeTabsOnceTheirLastRowIsGone() throws Exception {
        BackendServer.Member me = AppHost.guest();
        Map<String, Object> subs = ReflectionHelpers.getField(AppHost.server, "subs");
        Map<String, LinkedHashMap<String, Long>> favs = ReflectionHelpers.getField(AppHost.server, "favs");
        Object sub = ReflectionHelpers.callConstructor(Class.forName("backend.BackendServer$Sub"));
        ReflectionHelpers.setField(sub, "level", 1);
        ReflectionHelpers.setField(sub, "end", Long.MAX_VALUE);
        subs.put(me.MemberID + "|2001", sub);
        favs.computeIfAbsent("1", k -> new LinkedHashMap<>()).put(me.MemberID, 0L);
        try {
            AppHost host = new AppHost();
            MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
            ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ProfileFragment).findFirst().get();
            TabLayout tabs = main.findViewById(R.id.profile_tabLayout);
            // Only the first two tabs, subscriptions and likes, are checked here.
            for (int tab = 0; tab < 2; tab++) {
                tabs.getTabAt(tab).view.performClick();
                host.settle(3);
                assertEquals("tab " + tab, 1, rows(profile));
                // The only row is removed on the server after it was shown, so an empty list can
                // only come from the refresh reloading.
                if (tab == 0) {
                    subs.remove(me.MemberID + "|2001");
                } else {
                    favs.get("1").remove(me.MemberID);
                }
                // Only the resumed child page is the shown tab; the others are left alone.
                for (Fragment page : profile.getChildFragmentManager().getFragments()) {
                    if (page.isResumed()) {
                        SwipeRefreshLayout pull = page.getView().findViewById(R.id.profile_swipeRefreshLayout);
                        // Calls SwipeRefreshLayout's private listener directly, the same callback
                        // a pull gesture would fire.
                        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
                    }
                }
                host.settle(3);
                assertEquals("tab " + tab, 0, rows(profile));
            }
        } finally {
            // Removing again is harmless; Map.remove on an absent key does nothing.
            subs.remove(me.MemberID + "|2001");
            favs.get("1").remove(me.MemberID);
        }
    }

    @Test
    public void followingListShowsTheMembersFollowed() {
        // A live map held by the server, so puts and removes here change what the app will load.
        LinkedHashMap<String, Long> mine = guestFollows();
        // Follow time in epoch seconds.
        mine.put("2003", System.currentTimeMillis() / 1000);
        mine.put("2004", System.currentTimeMillis() / 1000);
        try {
            AppHost host = new AppHost();
            MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
            // Tapping the count area opens the following list.
            main.findViewById(R.id.profile_count_bg_layout).performClick();
            FocusListActivity list = host.open(main);
            List<String> names = AppHost.texts(list.findViewById(R.id.focus_list_recycler), R.id.focus_list_text_title);
            // Both names must appear; other follows may also be listed.
            assertTrue(names.toString(), names.contains(AppHost.server.member("2003").NickName) && names.contains(AppHost.server.member("2004").NickName));
        } finally {
            mine.remove("2003");
            mine.remove("2004");
        }
    }

    @Test
    public void followingListPulledToRefreshAfterTheLastUnfollowShowsNoRows() {
        LinkedHashMap<String, Long> mine = guestFollows();
        mine.put("2003", System.currentTimeMillis() / 1000);
        try {
            AppHost host = new AppHost();
            MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
            main.findViewById(R.id.profile_count_bg_layout).performClick();
            FocusListActivity list = host.open(main);
            RecyclerView rows = list.findViewById(R.id.focus_list_recycler);
            // The one seeded follow gives exactly one row.
            assertEquals(1, rows.getAdapter().getItemCount());
            mine.remove("2003");
            // The follow is gone on the server before this refresh, so the list must reload to
            // reach zero rows.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.findViewById(R.id.focus_list_swipe_refresh_layout), "mListener").onRefresh();
            host.settle(3);
            assertEquals(0, rows.getAdapter().getItemCount());
        } finally {
            mine.remove("2003");
        }
    }

    @Test
    public void mySubscriptionsAndAFollowedMembersProfileEachShowOnePageAfterBeingRecreated() throws Exception {
        LinkedHashMap<String, Long> mine = guestFollows();
        mine.put("2003", System.currentTimeMillis() / 1000);
        try {
            AppHost host = new AppHost();
            MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
            SettingActivity settings = host.openSettings(main);
            // The row starts an activity that pagesAfterRecreation builds from the recorded
            // intent.
            host.tapSettingsRow(settings, R.string.setting_text_list_item_my_subscribe);
            // One page means recreation did not stack a second fragment on the restored one.
            assertEquals(1, pagesAfterRecreation(host, settings));
            // main is still alive, so the following list is opened from it.
            main.findViewById(R.id.profile_count_bg_layout).performClick();
            FocusListActivity list = host.open(main);
            ((RecyclerView) list.findViewById(R.id.focus_list_recycler)).getChildAt(0).performClick();
            assertEquals(1, pagesAfterRecreation(host, list));
        } finally {
            mine.remove("2003");
        }
    }

    /** The members the guest follows on the server, by member id, with the follow time. */
    private static LinkedHashMap<String, Long> guestFollows() {
        // Follows are keyed by follower id, then followed id to a time in seconds; computeIfAbsent
        // adds an empty map on first use.
        Map<String, LinkedHashMap<String, Long>> follows = ReflectionHelpers.getField(AppHost.server, "follows");
        return follows.computeIfAbsent(AppHost.guest().MemberID, k -> new LinkedHashMap<>());
    }

    /** Opens what the given activity started, recreates it as a rotation does, and counts the fragments in its page. */
    @SuppressWarnings("unchecked")
    private static long pagesAfterRecreation(AppHost host, Activity from) throws Exception {
        // Robolectric only records started activities; this pops the most recent intent without
        // launching it.
        Intent started = shadowOf(from).getNextStartedActivity();
        // Builds the class named in the intent's component with that same intent; setup() drives
        // it through create, start and resume.
        ActivityController<FragmentActivity> opened = Robolectric.buildActivity(
                (Class<FragmentActivity>) Class.forName(started.getComponent().getClassName()), started).setup();
        host.settle(3);
        // recreate() destroys and rebuilds the activity with its saved state, as a rotation does.
        opened.recreate();
        host.settle(3);
        // Counts fragments hosted in fragment_layout; a restored fragment plus a newly added one
        // would give 2.
        return opened.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fragment_layout).count();
    }

    @Test
    public void editProfileAsVipSendsANewNicknameAndThePickedCroppedPhotoButNotAnEmptyNickname() throws Exception {
        BackendServer.Member me = AppHost.guest();
        // Originals are saved so finally can put them back on the shared member.
        String name = me.NickName, pic = me.Pic;
        int vip = me.IsVIP;
        // The member is made VIP for this test; the old flag is restored afterwards.
        me.IsVIP = 1;
        try {
            AppHost host = new AppHost();
            MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
            main.findViewById(R.id.profile_btn_edit).performClick();
            ProfileEditActivity edit = host.open(main);
            // An empty nickname must leave the server's nickname unchanged.
            rename(host, edit, "");
            assertEquals(name, me.NickName);
            rename(host, edit, "J30 name");
            assertEquals("J30 name", me.NickName);

            ResolveInfo gallery = new ResolveInfo();
            gallery.activityInfo = new ActivityInfo();
            gallery.activityInfo.packageName = "gallery";
            gallery.activityInfo.name = "Gallery";
            shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
            edit.findViewById(R.id.profile_edit_image_photo_btn).performClick();
            // Confirms the dialog that the photo button opens.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
            // Writes a 600 x 400 PNG into the cache dir to act as the picked image.
            File picked = new File(edit.getCacheDir(), "picked.png");
            try (OutputStream out = new FileOutputStream(picked)) {
                Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Delivers the file's URI as a RESULT_OK reply to the intent the app just started.
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            CropImageActivity crop = host.open(edit);
            ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
            // Hands the crop screen's result back to the edit screen as if the crop had returned.
            shadowOf(edit).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
            host.settle(3);
            // The cropper's square 300 x 300 reached the server as the member's photo.
            BufferedImage photo = ImageIO.read(new URL(me.Pic));
            assertEquals(300, photo.getWidth());
            assertEquals(300, photo.getHeight());
        } finally {
            // Runs even if an assertion fails, so the shared guest gets its nickname, photo and
            // VIP flag back.
            me.NickName = name;
            me.Pic = pic;
            me.IsVIP = vip;
        }
    }

    @Test
    public void settingsLocationRowSendsTheCityTheLocationReports() {
        BackendServer.Member me = AppHost.guest();
        String area = me.Area;
        try {
            AppHost host = new AppHost();
            SettingActivity settings = host.openSettings(host.launchToTab(R.id.bottom_menu_profile));
            // Set after settings opens and before the row is tapped; the test expects this exact
            // string as the member's area.
            System.setProperty("app.location.city", "花蓮市");
            host.tapSettingsRow(settings, R.string.setting_text_list_item_location);
            assertEquals("花蓮市", me.Area);
        } finally {
            // Cleared so no later test sees the city.
            System.clearProperty("app.location.city");
            me.Area = area;
        }
    }

    @Test
    public void smsRefusesAWrongCodeBindsThePhoneWithTheRightOneAndChangeAccountLogsInByIt() {
        BackendServer.Member me = AppHost.guest();
        // Appending the member id to the prefix gives each member a distinct number.
        String phone = "0955000" + me.MemberID;
        try {
            AppHost host = new AppHost();
            MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
            SettingActivity settings = host.openSettings(main);
            host.tapSettingsRow(settings, R.string.setting_text_list_item_phone_bind);
            SMSVerifyActivity bind = host.open(settings);
            type(bind, R.id.sms_login_edit_text_phone_number, phone);
            tap(host, bind, R.id.sms_login_text_mobile_verify_send_sms);
            // A wrong code, which must leave the phone unbound.
            type(bind, R.id.sms_login_edit_text_sms_verify_code, "0");
            tap(host, bind, R.id.button_mobile_verify);
            assertEquals("", me.Tel);
            // Reads the code the server issued to this phone after the send tap.
            type(bind, R.id.sms_login_edit_text_sms_verify_code, AppHost.server.smsCode(phone));
            tap(host, bind, R.id.button_mobile_verify);
            assertEquals(phone, me.Tel);

            // Settings is opened again from main for the second flow.
            settings = host.openSettings(main);
            host.tapSettingsRow(settings, R.string.setting_text_list_item_change_account);
            SMSVerifyActivity login = host.open(settings);
            type(login, R.id.sms_login_edit_text_phone_number, phone);
            tap(host, login, R.id.sms_login_text_mobile_verify_send_sms);
            type(login, R.id.sms_login_edit_text_sms_verify_code, AppHost.server.smsCode(phone));
            tap(host, login, R.id.button_mobile_verify);
            // The server hands the phone's member a new token, and the app now holds it.
            assertEquals(me.MemberID, MainApplication.getInstance().userInfo.memberID);
            assertEquals(me.Token, MainApplication.getInstance().userInfo.token);
        } finally {
            me.Tel = "";
            // The validation flag is reset with the phone so later tests see an unbound member.
            me.IsValidMobile = 0;
        }
    }

    @Test
    public void securityCodeIsSetThenChangedWithTheOldCodeButNotWithAWrongOne() {
        BackendServer.Member me = AppHost.guest();
        try {
            AppHost host = new AppHost();
            MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
            SettingActivity settings = host.openSettings(main);
            host.tapSettingsRow(settings, R.string.setting_text_list_item_security_code);
            SecurityCodeActivity set = host.open(settings);
            // The first time, only the old-code field is filled, and that value becomes the code.
            type(set, R.id.security_code_edit_text_old_security_code, "1234");
            tap(host, set, R.id.button_mobile_verify);
            assertEquals("1234", me.SecurityCode);

            settings = host.openSettings(main);
            host.tapSettingsRow(settings, R.string.setting_text_list_item_security_code);
            SecurityCodeActivity change = host.open(settings);
            // A wrong old code with a new one must keep 1234.
            type(change, R.id.security_code_edit_text_old_security_code, "9999");
            type(change, R.id.security_code_edit_text_new_security_code, "5678");
            tap(host, change, R.id.button_mobile_verify);
            assertEquals("1234", me.SecurityCode);
            // Only the old code is retyped; the new field still holds 5678 from before.
            type(change, R.id.security_code_edit_text_old_security_code, "1234");
            tap(host, change, R.id.button_mobile_verify);
            assertEquals("5678", me.SecurityCode);
        } finally {
            me.SecurityCode = "";
        }
    }

    @Test
    public void inviteCodeRefusesAnEmptyOrUnknownCodeAndStoresAnotherMembersCode() {
        BackendServer.Member me = AppHost.guest();
        try {
            AppHost host = new AppHost();
            SettingActivity settings = host.openSettings(host.launchToTab(R.id.bottom_menu_profile));
            host.tapSettingsRow(settings, R.string.setting_text_list_item_invite_code);
            InviteCodeActivity invite = host.open(settings);
            // Neither an empty nor an unknown code may be stored; the code is the assertion
            // message.
            for (String code : new String[]{"", "NOSUCHCODE"}) {
                type(invite, R.id.invite_code_edit_text_old_security_code, code);
                tap(host, invite, R.id.button_mobile_verify);
                assertEquals(code, "", me.UsedInvite);
            }
            type(invite, R.id.invite_code_edit_text_old_security_code, "INV1002");
            tap(host, invite, R.id.button_mobile_verify);
            // A code the server knows is stored on the member as the used invite.
            assertEquals("INV1002", me.UsedInvite);
        } finally {
            me.UsedInvite = "";
        }
    }

    @Test
    public void promotePageShowsTheInviteCodeCopiesTheLinkAndSavesThePicture() {
        BackendServer.Member me = AppHost.guest();
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
        // The promote page is opened from the profile's button, and no server data is changed.
        main.findViewById(R.id.profile_vip_btn_promote).performClick();
        PromoteAppActivity promote = host.open(main);
        assertTrue(((TextView) promote.findViewById(R.id.promote_app_text_invite_code)).getText().toString().contains(me.InviteCode));
        tap(host, promote, R.id.promote_app_button_copy_url);
        String copied = promote.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        // endsWith allows any prefix before the link; the link carries the server's host and port
        // and the member's invite code.
        assertTrue(copied, copied.endsWith("http://" + AppHost.server.hostPort() + "/page/promote?code=" + me.InviteCode));
        tap(host, promote, R.id.promote_app_button_save_qrcode);
        // Saving the picture is checked only through its toast text.
        assertEquals(promote.getString(R.string.promote_toast_save_pic), ShadowToast.getTextOfLatestToast());
    }

    /** Edits the nickname row to this text and saves it. */
    private static void rename(AppHost host, ProfileEditActivity edit, String name) {
        ListView list = edit.findViewById(R.id.profile_edit_list);
        // getView builds row 0, used here as the nickname row, and clicks it to open the edit
        // dialog.
        list.getAdapter().getView(0, null, list).performClick();
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_container)).getChildAt(0)).setText(name);
        // Confirms the dialog; settle then lets the save reach the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        host.settle(3);
    }

    /**
     * Only sets text; nothing is clicked or settled.
     */
    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Clicks and then settles, so server effects are in place before the caller asserts.
     */
    private static void tap(AppHost host, Activity activity, int button) {
        activity.findViewById(button).performClick();
        host.settle(3);
    }

    /** The rows that the profile's shown tab holds. */
    private static int rows(ProfileFragment profile) {
        // The resumed child page is the tab on screen.
        for (Fragment page : profile.getChildFragmentManager().getFragments()) {
            if (page.isResumed()) {
                // Article pages use home_recycler, while the other tabs use profile_recyclerview.
                View list = page.getView().findViewById(page instanceof CommunityArticleListFragment ? R.id.home_recycler : R.id.profile_recyclerview);
                return ((RecyclerView) list).getAdapter().getItemCount();
            }
        }
        // -1 when no page is resumed, which no expected count matches.
        return -1;
    }
}
