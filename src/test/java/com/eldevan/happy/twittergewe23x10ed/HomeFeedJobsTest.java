/*
 * Robolectric tests drive the home feed of films and the actions on a film and its author,
 * checking the screens against the backend server that AppHost starts once for the class. Tests
 * launch the main activity, close the VIP offer, tap views found with helpers, wait with
 * host.settle, and read the server's tables by reflection or through its public film and member
 * objects. Member fields such as IsVIP, Gold and FreeSub1Count are set to steer the app down one
 * path, and every field or table a test changes is put back in a finally block because all tests
 * share the server. Most view lookups go through shown(), which returns only a visible view, so
 * hidden pages of a pager are skipped.
 */
package com.eldevan.happy.twittergewe23x10ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseGoldActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.HomeFullVersionActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindOnePageFilmsActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer;

/** The home feed and the film and author actions: feed, anchors, comments, unlock, subscribe, follow, favourite, share, profile, film pager. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobsTest {

    /**
     * Starts the shared server once; every test here reads and changes it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void theRecommendFeedShowsTheServersFilmsAsksPreviewForAFilmWithoutOneAndLoadsPageTwo() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        host.dismissBuyVip();
        RecyclerView feed = feed(activity);
        List<String> served = new ArrayList<>();
        // The films the feed should list are those with Status 1, in the server's own iteration
        // order.
        for (BackendServer.Film film : AppHost.server.films.values()) {
            if (film.Status == 1) {
                served.add(film.FilmID);
            }
        }
        // The first page must be exactly the first 30 of them, in order; filmIds reads the
        // adapter's private list.
        assertEquals(served.subList(0, 30), filmIds(feed));

        // Film 9 has no preview: its row shows the cover and 58 PlayPreview answers with the unlock question.
        feed.scrollToPosition(7);
        host.settle(1);
        swipe(host, feed);
        // screen() gives a text dump of what is shown, which must name film 9 in the title view
        // and show the unlock question at the same time.
        String screen = host.screen();
        assertTrue(screen, screen.contains("#text_user_info \"" + AppHost.server.film("9").Title + "\"")
                && screen.contains("No preview. Watch the full film?"));

        // Declines the question so the feed stays open for the paging check.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button).performClick();
        // Jumping to row 25 and dragging a quarter screen further reaches the end of the first 30
        // rows, so page two is asked for; after it the list must be the first 60 served films, in
        // order.
        feed.scrollToPosition(25);
        host.settle(1);
        feed.scrollBy(0, feed.getHeight() / 4);
        host.settle(3);
        assertEquals(served.subList(0, 60), filmIds(feed));
    }

    @Test
    public void tappingAnAnchorShowsThatMemberOnHomePageOne() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        host.dismissBuyVip();
        // Child 1 of the anchor list is tapped; its name is read before the tap so it can be
        // compared afterwards.
        View anchor = openAnchors(host, activity).getChildAt(1);
        String name = ((TextView) anchor.findViewById(R.id.text_list_item_name)).getText().toString();
        anchor.performClick();
        host.settle(3);
        // The home pager must switch to page 1, and its visible toolbar must carry the tapped
        // anchor's name.
        ViewPager home = activity.findViewById(R.id.home_viewpager);
        assertEquals(1, home.getCurrentItem());
        assertEquals(name, text(home, R.id.text_toolbar_title));
    }

    @Test
    public void aPullOnTheAnchorsHighlightsTheFirstAnchorThatItShows() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        host.dismissBuyVip();
        // Another anchor is picked first, so the highlight has to move back after the pull.
        openAnchors(host, activity).getChildAt(1).performClick();
        host.settle(3);
        RecyclerView anchors = openAnchors(host, activity);
        // The anchor list sits directly inside the pull layout; its private listener is called
        // because no gesture is played.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) anchors.getParent();
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        host.settle(3);
        // After the refresh the highlight marks the first row shown, not the one picked before.
        assertTrue(anchors.getChildAt(0).findViewById(R.id.image_list_item_user_selected).isShown());
        assertFalse(anchors.getChildAt(1).findViewById(R.id.image_list_item_user_selected).isShown());
    }

    @Test
    public void commentsNeedVipThenRefuseAnEmptyMessageAndStoreACommentAndAReply() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        host.dismissBuyVip();
        // As a non-VIP, tapping send in the sheet must show the VIP-only message.
        openComments(host, activity).findViewById(R.id.dialog_text_sent).performClick();
        host.settle(1);
        assertTrue(host.screen().contains(activity.getString(R.string.dialog_message_only_vip_member)));

        AppHost.guest().IsVIP = 1;
        try {
            // A fresh launch runs with the VIP flag set, and the sheet opened there is used for
            // the rest of the test.
            View sheet = openComments(host, host.launch());
            sheet.findViewById(R.id.dialog_text_sent).performClick();
            // Sending with nothing typed must be refused with the toast.
            assertEquals("請輸入評論訊息", ShadowToast.getTextOfLatestToast());

            String comment = "feed comment " + System.nanoTime();
            send(host, sheet, comment);
            Object stored = AppHost.serverComment(comment);

            // New comments go first; tapping one replies to it.
            ((RecyclerView) sheet.findViewById(R.id.home_comment_recyclerView)).getChildAt(0).performClick();
            send(host, sheet, "re " + comment);
            // The reply's parent field must equal the id of the comment it answers.
            assertEquals(ReflectionHelpers.<String>getField(stored, "id"), ReflectionHelpers.<String>getField(AppHost.serverComment("re " + comment), "parent"));
        } finally {
            AppHost.guest().IsVIP = 0;
        }
    }

    @Test
    public void closingTheCommentSheetBeforeItsFirstPageArrivesLeavesTheAppRunning() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        host.dismissBuyVip();
        // The comment button sits inside the row's right menu; executePendingTransactions makes
        // the sheet's fragment findable by its tag at once, so it is dismissed before settle lets
        // its first page arrive.
        feed(activity).getChildAt(0).findViewById(R.id.right_menu_comment).findViewById(R.id.button).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogFragment")).dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        host.settle(3);
        // The feed still showing means the late answer did not bring the app down.
        assertTrue(feed(activity).isShown());
    }

    @Test
    public void aCommentPageMissedOfflineLoadsWhenLoadMoreIsTappedAgain() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        host.dismissBuyVip();
        RecyclerView list = openComments(host, activity).findViewById(R.id.home_comment_recyclerView);
        assertEquals(31, list.getAdapter().getItemCount()); // a page of 30 and the load-more row
        // Offline only for the first tap, and back online in finally even if that tap throws, so
        // the missed page has to be loaded by the second tap.
        AppHost.setOnline(activity, false);
        try {
            tapLastRow(host, list);
        } finally {
            AppHost.setOnline(activity, true);
        }
        tapLastRow(host, list);
        // More than 31 rows means the page missed offline was fetched.
        assertTrue(list.getAdapter().getItemCount() > 31);
    }

    @Test
    public void aVipBuysAFilmWithGoldAndGetsItsFullUrlOrIsSentToBuyGold() {
        BackendServer.Film film = AppHost.server.film("6"); // 20 gold, with a full version (IsMore 1)
        BackendServer.Member me = AppHost.guest(), seller = AppHost.server.member(film.MemberID);
        int gold = me.Gold, sellerGold = seller.Gold;
        me.IsVIP = 1;
        // One gold short of the price, for example 19 for a price of 20, so confirming must send
        // the user to buy gold.
        me.Gold = film.Gold - 1;
        try {
            AppHost host = new AppHost();
            MainActivity activity = host.launch();
            RecyclerView feed = feed(activity);
            feed.scrollToPosition(5);
            host.settle(1);
            // The same full-version view is tapped both times; the row at position 5 is laid out
            // by the scroll above.
            View fullVersion = feed.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.bg_full_version);
            fullVersion.performClick();
            host.settle(3);
            confirm(host);
            assertEquals(PurchaseGoldActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // Price plus five, so exactly 5 gold must be left after buying, and the intent must
            // carry the film's full HLS URL.
            me.Gold = film.Gold + 5;
            fullVersion.performClick();
            host.settle(3);
            confirm(host);
            Intent watch = shadowOf(activity).getNextStartedActivity();
            assertEquals(HomeFullVersionActivity.class.getName(), watch.getComponent().getClassName());
            assertEquals(5, me.Gold);
            FilmObject played = watch.getParcelableExtra("key_home_full_version_filmobject");
            assertTrue(played.FullUrl, played.FullUrl.contains("/hls/6/full.m3u8"));
        } finally {
            // Puts back the gold of both sides and removes the purchase record, whose key is the
            // member ID, a bar and the film ID.
            me.IsVIP = 0;
            me.Gold = gold;
            seller.Gold = sellerGold;
            ((Set<?>) ReflectionHelpers.getField(AppHost.server, "bought")).remove(me.MemberID + "|" + film.FilmID);
        }
    }

    @Test
    public void theFullFilmKeepsTheScreenOnAfterTheUserReturnsAndKeepsItsPlaceWhenRecreated() {
        // Built straight from an intent whose film resumes at 6000 ms, without going through the
        // feed.
        ActivityController<HomeFullVersionActivity> watch = Robolectric.buildActivity(HomeFullVersionActivity.class,
                new Intent().putExtra("key_home_full_version_filmobject", fullFilmOpenedAt(6000))).setup();
        assertTrue(AppHost.keepsScreenOnAfterReturning(watch));

        // Back to the start, then the process is stopped.
        ((PlayerView) watch.get().findViewById(R.id.player_view)).getPlayer().seekTo(0);
        // The player was sent to 0 before the stop, so a restored position under 6000 shows it
        // came from the saved state and not from the new intent's 6000.
        watch = AppHost.restoreAfterProcessStop(watch, new Intent().putExtra("key_home_full_version_filmobject", fullFilmOpenedAt(6000)));
        assertTrue(((PlayerView) watch.get().findViewById(R.id.player_view)).getPlayer().getCurrentPosition() < 6000);
        watch.pause().stop().destroy();
    }

    /**
     * A film pointing at the local server's HLS playlist for film 6, to resume in window 0 at the
     * given milliseconds.
     */
    private static FilmObject fullFilmOpenedAt(long position) {
        FilmObject film = new FilmObject();
        film.FullUrl = "http://" + AppHost.server.hostPort() + "/hls/6/full.m3u8";
        film.resumeWindow = 0;
        film.resumePosition = position;
        return film;
    }

    @Test
    public void theSubscribePlanSubscribesWithGoldAndNamesThePlanOrSendsToBuyGold() {
        BackendServer.Film film = AppHost.server.film("12"); // locked behind a level 1 subscription
        BackendServer.Member me = AppHost.guest(), author = AppHost.server.member(film.MemberID);
        int gold = me.Gold, free = me.FreeSub1Count, authorGold = author.Gold;
        // With no gold and no free level 1 subscription left, the first plan tap can only lead to
        // buying gold.
        me.Gold = 0;
        me.FreeSub1Count = 0;
        try {
            AppHost host = new AppHost();
            MainActivity activity = host.launch();
            host.dismissBuyVip();
            RecyclerView feed = feed(activity);
            feed.scrollToPosition(11);
            host.settle(1);
            View subscribe = feed.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.bg_goto_subscribe);
            subscribe.performClick();
            host.settle(3);
            tapPlan(host, activity);
            confirm(host);
            assertEquals(PurchaseGoldActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // Gold equal to the plan's price: the plan tap must spend all of it and leave 0, and
            // the screen must then show the expected confirmation text.
            me.Gold = author.Sub1_Point;
            subscribe.performClick();
            host.settle(3);
            tapPlan(host, activity);
            assertEquals(0, me.Gold);
            assertTrue(host.screen().contains("確定訂閱初級訂閱？"));
        } finally {
            me.Gold = gold;
            me.FreeSub1Count = free;
            // Restores the gold and free counts and removes the subscription record, whose key is
            // the member ID, a bar and the author ID.
            author.Gold = authorGold;
            ((Map<?, ?>) ReflectionHelpers.getField(AppHost.server, "subs")).remove(me.MemberID + "|" + author.MemberID);
        }
    }

    @Test
    public void aVipFollowsAndUnfollowsFromTheProfileAndTheButtonSaysSo() {
        String author = AppHost.server.film("1").MemberID;
        BackendServer.Member me = AppHost.guest();
        me.IsVIP = 1;
        try {
            AppHost host = new AppHost();
            View profile = openAuthorProfile(host, host.launch());
            // Starts from whatever state the server holds; each of the two taps must flip it, both
            // on the server and in the button's text, so the test ends where it began.
            boolean followed = serverMap("follows", me.MemberID).containsKey(author);
            for (int i = 0; i < 2; i++) {
                profile.findViewById(R.id.profile_btn_follow).performClick();
                host.settle(3);
                followed = !followed;
                assertEquals(followed, serverMap("follows", me.MemberID).containsKey(author));
                assertEquals(followed ? "已追蹤" : "追蹤", text(profile, R.id.profile_btn_follow_text));
            }
        } finally {
            me.IsVIP = 0;
        }
    }

    @Test
    public void theFavouriteButtonTogglesTheFavouriteOnTheServer() {
        BackendServer.Member me = AppHost.guest();
        me.IsVIP = 1;
        try {
            AppHost host = new AppHost();
            View row = feed(host.launch()).getChildAt(0);
            // favs is keyed by film, here film 1, which the first feed row must hold; each tap
            // must flip the guest's entry.
            boolean favourite = serverMap("favs", "1").containsKey(me.MemberID);
            for (int i = 0; i < 2; i++) {
                row.findViewById(R.id.right_menu_favorite).findViewById(R.id.button).performClick();
                host.settle(3);
                favourite = !favourite;
                assertEquals(favourite, serverMap("favs", "1").containsKey(me.MemberID));
            }
        } finally {
            me.IsVIP = 0;
        }
    }

    @Test
    public void shareCountsTheShareCopiesTheInviteLinkAndSavesThePicture() {
        BackendServer.Film film = AppHost.server.film("1");
        // The server's own film object is read, so the share count rises there directly, and
        // finally puts it back.
        int shares = film.ShareCount;
        try {
            AppHost host = new AppHost();
            MainActivity activity = host.launch();
            host.dismissBuyVip();
            View share = feed(activity).getChildAt(0).findViewById(R.id.right_menu_share).findViewById(R.id.button);
            share.performClick();
            host.settle(3);
            assertEquals(shares + 1, film.ShareCount);
            sheet(activity).findViewById(R.id.promote_btn_copy_link).performClick();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied link must end with the promote path carrying the guest's invite code and
            // the film ID.
            String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            assertTrue(link, link.endsWith("/page/promote?code=" + AppHost.guest().InviteCode + "&film=" + film.FilmID));

            share.performClick();
            host.settle(3);
            // A second share opens the sheet again to test saving the picture, which answers with
            // a toast.
            sheet(activity).findViewById(R.id.promote_btn_save_pic).performClick();
            host.settle(1);
            assertEquals("已儲存至相簿", ShadowToast.getTextOfLatestToast());
        } finally {
            film.ShareCount = shares;
        }
    }

    @Test
    public void theShareAndSubscribeSheetsCloseWhenTheScreenIsRecreated() {
        BackendServer.Film film = AppHost.server.film("1");
        BackendServer.Member me = AppHost.guest();
        int shares = film.ShareCount, gold = me.Gold, free = me.FreeSub1Count;
        me.Gold = 0;
        me.FreeSub1Count = 0;
        try {
            AppHost host = new AppHost();
            MainActivity activity = host.launch();
            host.dismissBuyVip();
            feed(activity).getChildAt(0).findViewById(R.id.right_menu_share).findViewById(R.id.button).performClick();
            host.settle(3);
            // sheet() fails when the sheet is missing, so this checks that it opened before the
            // activity is recreated.
            sheet(activity);
            host.controller.recreate();
            host.settle(3);
            // After recreation no fragment with the sheet's tag may remain.
            assertNull(host.controller.get().getSupportFragmentManager().findFragmentByTag("dialogFragment"));

            activity = host.launch();
            host.dismissBuyVip();
            RecyclerView feed = feed(activity);
            // The subscribe sheet is opened the same way, with no gold, and must also be gone
            // after recreation.
            feed.scrollToPosition(11);
            host.settle(1);
            feed.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.bg_goto_subscribe).performClick();
            host.settle(3);
            sheet(activity);
            host.controller.recreate();
            host.settle(3);
            assertNull(host.controller.get().getSupportFragmentManager().findFragmentByTag("dialogFragment"));
        } finally {
            film.ShareCount = shares;
            me.Gold = gold;
            me.FreeSub1Count = free;
        }
    }

    @Test
    public void theAuthorsProfileShowsTheirHeaderAndFilmsAndOpensAFilmInThePager() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        host.dismissBuyVip();
        View profile = openAuthorProfile(host, activity);
        BackendServer.Member author = AppHost.server.member(AppHost.server.film("1").MemberID);
        // Page 1 of the home pager must show the author's nickname and introduction.
        assertEquals(author.NickName, text(profile, R.id.text_toolbar_title));
        assertEquals(author.Introduction, text(profile, R.id.profile_text_introduction));

        ((RecyclerView) profile.findViewById(R.id.profile_recyclerview)).getChildAt(1).performClick();
        // Tapping grid child 1 starts the film pager; its intent carries the films, the start
        // position and the source flags checked below.
        Intent films = shadowOf(activity).getNextStartedActivity();
        List<String> shown = new ArrayList<>(), served = new ArrayList<>();
        for (FilmObject film : films.<FilmObject>getParcelableArrayListExtra(FindOnePageFilmsActivity.KEY_TOPFILMS)) {
            shown.add(film.FilmID);
        }
        for (BackendServer.Film film : AppHost.server.films.values()) {
            if (film.MemberID.equals(author.MemberID)) {
                served.add(film.FilmID);
            }
        }
        // The films passed must be the first films of this author in the server's order, as many
        // as were passed.
        assertEquals(served.subList(0, shown.size()), shown);
        assertEquals(1, films.getIntExtra(FindOnePageFilmsActivity.KEY_FILM_FIRST_POSITION, -1));
        assertTrue(films.getBooleanExtra(FindOnePageFilmsActivity.KEY_FILM_FROM_USERPROFILE, false));
        assertEquals(0, films.getIntExtra(FindOnePageFilmsActivity.KEY_FILM_USER_EVENT_TYPE, -1));
    }

    @Test
    public void theAuthorsFilmGridFetchesAPageMissedOfflineOnTheNextScroll() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        host.dismissBuyVip();
        // Offline, a long scroll reaches the end of the grid, and its page request fails.
        RecyclerView grid = openAuthorProfile(host, activity).findViewById(R.id.profile_recyclerview);
        AppHost.setOnline(activity, false);
        grid.scrollBy(0, 100000);
        host.settle(1);
        AppHost.setOnline(activity, true);
        // Back online, a scroll up and then down again must request that page once more, until the
        // grid holds all of this author's films.
        grid.scrollBy(0, -300);
        grid.scrollBy(0, 200);
        host.settle(3);
        String author = AppHost.server.film("1").MemberID;
        assertEquals(AppHost.films(f -> f.MemberID.equals(author)).size(), grid.getAdapter().getItemCount());
    }

    @Test
    public void theFilmPagerSwipesToTheNextFilmAndWithoutAListSaysItCannotPlay() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        host.dismissBuyVip();
        View profile = openAuthorProfile(host, activity);
        ((RecyclerView) profile.findViewById(R.id.profile_recyclerview)).getChildAt(1).performClick();
        FindOnePageFilmsActivity pager = host.open(activity);
        RecyclerView feed = feed(pager);
        // The pager opened at position 1, so after one swipe the snapped row must be film index 2
        // of the passed list.
        swipe(host, feed);
        FilmObject next = pager.getIntent().<FilmObject>getParcelableArrayListExtra(FindOnePageFilmsActivity.KEY_TOPFILMS).get(2);
        assertEquals(next.Title, text(snapped(feed), R.id.text_user_info));

        // A copy of the same intent without the film list; the pager must then say it cannot play
        // and finish once the dialog is confirmed.
        Intent noList = new Intent(pager.getIntent());
        noList.removeExtra(FindOnePageFilmsActivity.KEY_TOPFILMS);
        FindOnePageFilmsActivity empty = Robolectric.buildActivity(FindOnePageFilmsActivity.class, noList).setup().get();
        host.settle(1);
        assertEquals(empty.getString(R.string.dialog_message_canot_play_movie),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        confirm(host);
        assertTrue(empty.isFinishing());
    }

    @Test
    public void theFilmPagerStillShowsItsFilmsWhenTheScreenIsRecreated() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        host.dismissBuyVip();
        View profile = openAuthorProfile(host, activity);
        ((RecyclerView) profile.findViewById(R.id.profile_recyclerview)).getChildAt(1).performClick();
        // Built as its own controller from the recorded intent so that this activity can be
        // recreated.
        ActivityController<FindOnePageFilmsActivity> pager = Robolectric.buildActivity(FindOnePageFilmsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        host.settle(5);
        int films = feed(pager.get()).getAdapter().getItemCount();
        // More than one film shows the list arrived; recreation must keep the same count.
        assertTrue(films > 1);
        pager.recreate();
        host.settle(3);
        assertEquals(films, feed(pager.get()).getAdapter().getItemCount());
    }

    /** Taps the anchors tab of the home screen; gives its list. */
    private static RecyclerView openAnchors(AppHost host, MainActivity activity) {
        ((TabLayout) activity.findViewById(R.id.home_tabLayout)).getTabAt(0).view.performClick();
        host.settle(3);
        // shown() returns the first visible list with this id in the whole window, or null when
        // none is visible.
        return shown(activity.getWindow().getDecorView(), R.id.home_recyclerview);
    }

    private static RecyclerView feed(Activity activity) {
        // Works for the main screen and the film pager alike, because it searches the window's own
        // views.
        return shown(activity.getWindow().getDecorView(), R.id.home_recycler);
    }

    @SuppressWarnings("unchecked")
    private static List<String> filmIds(RecyclerView feed) {
        List<String> ids = new ArrayList<>();
        // The adapter's private list field holds the films in display order.
        for (FilmObject film : (List<FilmObject>) ReflectionHelpers.getField(feed.getAdapter(), "list")) {
            ids.add(film.FilmID);
        }
        return ids;
    }

    /** Drags a quarter screen, then flings: a fling alone snaps back. */
    private static void swipe(AppHost host, RecyclerView feed) {
        feed.scrollBy(0, feed.getHeight() / 4);
        feed.fling(0, 6000);
        host.settle(3);
    }

    private static View snapped(RecyclerView feed) {
        for (int i = 0; i < feed.getChildCount(); i++) {
            // A row whose top is 0 is the one the pager has snapped to.
            if (feed.getChildAt(i).getTop() == 0) {
                return feed.getChildAt(i);
            }
        }
        throw new AssertionError("no row snapped");
    }

    /**
     * Taps the first film's avatar: home page 1 shows its author. The anchor tab, selected first at start-up, names its first
     * anchor as the current member when its list arrives, which may be after the feed has named its film; so the test moves
     * to the follow tab and back, as a person looking around would, and the recommend tab names its film again.
     */
    private static View openAuthorProfile(AppHost host, MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.home_tabLayout);
        tabs.getTabAt(1).view.performClick();
        host.settle(2);
        tabs.getTabAt(2).view.performClick();
        host.settle(2);
        // The avatar button of the first feed row; the home pager is returned as the root for
        // reading the profile page.
        feed(activity).getChildAt(0).findViewById(R.id.right_menu_user_icon).findViewById(R.id.button).performClick();
        host.settle(3);
        return activity.findViewById(R.id.home_viewpager);
    }

    private static View openComments(AppHost host, MainActivity activity) {
        feed(activity).getChildAt(0).findViewById(R.id.right_menu_comment).findViewById(R.id.button).performClick();
        host.settle(3);
        return sheet(activity);
    }

    private static void tapLastRow(AppHost host, RecyclerView list) {
        // Scrolls so the last adapter row is laid out, then taps the last child, which is that
        // row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle(1);
        list.getChildAt(list.getChildCount() - 1).performClick();
        host.settle(3);
    }

    private static View sheet(MainActivity activity) {
        // The open sheet is the fragment tagged dialogFragment; requireView fails when it has no
        // view.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogFragment")).requireView();
    }

    private static void send(AppHost host, View sheet, String message) {
        ((EditText) sheet.findViewById(R.id.dialog_comment_input_edit)).setText(message);
        host.settle(1);
        sheet.findViewById(R.id.dialog_text_sent).performClick();
        host.settle(3);
    }

    private static void tapPlan(AppHost host, MainActivity activity) {
        ((ListView) sheet(activity).findViewById(R.id.subscribe_plan_listview)).getChildAt(0).performClick();
        host.settle(3);
    }

    private static void confirm(AppHost host) {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        host.settle(3);
    }

    /** One entry of the server's follows (by member) or favs (by film) table. */
    @SuppressWarnings("unchecked")
    private static Map<String, ?> serverMap(String table, String key) {
        Map<String, ?> entry = ((Map<String, Map<String, ?>>) ReflectionHelpers.getField(AppHost.server, table)).get(key);
        // A missing key gives an empty map, so containsKey reads as not followed or not a
        // favourite.
        return entry == null ? Collections.emptyMap() : entry;
    }

    private static String text(View root, int id) {
        return ((TextView) shown(root, id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(View root, int id) {
        // Searches depth-first in child order; isShown also needs every ancestor visible, so views
        // on hidden pages are passed over, and null comes back when none is visible.
        if (root.getId() == id && root.isShown()) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
