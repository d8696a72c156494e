/*
 * Drives app screens that the launcher path never opens, each inside a Robolectric MainActivity
 * that AppHost launches against the backend started once for the class. Each test seeds follows,
 * messages or comments through server fields and methods looked up by name. It then shows the
 * screen, either by adding its fragment to MainActivity or by building its activity, and lets
 * AppHost settle pending work. Finally it compares what the views show with what the server holds.
 * Seeded texts end in System.nanoTime, so the finally blocks can remove exactly this test's rows,
 * and guest fields changed for a test are put back the same way.
 */
package com.eldevan.happy.twittergewe23x10ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldevan.happy.twittergewe23x10ed.activity.home.HomeCommentListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.SplashActivityOld;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeFollowFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeTwitterFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.inbox.InboxFragment;
import com.eldevan.happy.twittergewe23x10ed.shared.CommentListDialog.CommentListDialogFragmentOld;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * The screens nothing on the launcher path opens: the inbox's follow and chat tabs, the
 * recommend page and its comment list, the follow feed, the old comment sheet, the old splash.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    /**
     * Runs once before any test in the class; every test then talks to AppHost.server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void inboxListsAFollowerOnTheFollowTabAndAMessageOnTheChatTab() {
        AppHost host = new AppHost();
        MainActivity main = host.launch();
        // Dismisses the buy-VIP prompt through AppHost before the screen under test is used.
        host.dismissBuyVip();
        BackendServer.Member guest = AppHost.guest();
        // The nanoTime suffix makes the text unique, so both the chat-tab assertion and the
        // cleanup match only this message.
        String text = "inbox hello " + System.nanoTime();
        // The server's follows map, keyed by member id; each inner ordered map holds member ids
        // against a time in epoch seconds.
        Map<String, LinkedHashMap<String, Long>> follows = ReflectionHelpers.getField(AppHost.server, "follows");
        // Puts the guest's id under key 1002 with the current time in seconds, creating the inner
        // map when 1002 has none yet.
        follows.computeIfAbsent("1002", k -> new LinkedHashMap<>()).put(guest.MemberID, System.currentTimeMillis() / 1000);
        // Builds a message with the server's msg method, from member 1003 to the guest with this
        // text and the int 1. It is appended to the list AppHost.lineMessages returns, so the chat
        // tab can load it.
        AppHost.lineMessages().add(ReflectionHelpers.callInstanceMethod(AppHost.server, "msg", ClassParameter.from(String.class, "1003"),
                ClassParameter.from(String.class, guest.MemberID), ClassParameter.from(String.class, text), ClassParameter.from(int.class, 1)));
        try {
            Fragment inbox = show(host, main, new InboxFragment());
            // Each tab loads its rows when clicked; settle(3) lets the reply arrive before texts
            // reads the rows.
            main.findViewById(R.id.inbox_button_follow).performClick();
            host.settle(3);
            assertTrue(AppHost.texts(inbox.getView(), R.id.inbox_text_member_name).contains("Kai"));
            main.findViewById(R.id.inbox_button_chat).performClick();
            host.settle(3);
            assertTrue(AppHost.texts(inbox.getView(), R.id.inbox_text_comment_message).contains(text));
        } finally {
            // Runs even when an assertion fails; it removes only the guest from 1002's entry and
            // leaves any other ids there.
            follows.get("1002").remove(guest.MemberID);
            // Messages are matched on their text field, which only this test's message carries.
            AppHost.lineMessages().removeIf(m -> text.equals(ReflectionHelpers.getField(m, "text")));
        }
    }

    @Test
    public void recommendPageListsTheServersFilmsAndACardOpensItsComments() {
        AppHost host = new AppHost();
        MainActivity main = host.launch();
        host.dismissBuyVip();
        // Every server film, in the order AppHost.films returns them; the first one gets the
        // seeded comment and should sit behind the first card.
        BackendServer.Film first = AppHost.films(film -> true).get(0);
        String text = "recommend comment " + System.nanoTime();
        addComment(first.FilmID, text);
        try {
            Fragment twitter = show(host, main, new HomeTwitterFragment());
            // The recommend page is laid out at the pager's size before its rows are read.
            ViewPager pager = twitter.getView().findViewById(R.id.home_viewpager);
            // Page 0 of the home pager's adapter is the recommend page whose view is measured.
            View recommend = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
            // With EXACTLY specs the RecyclerView inside gets the pager's full size; a page with
            // no size would bind no rows and texts would come back empty.
            recommend.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
            recommend.layout(0, 0, pager.getWidth(), pager.getHeight());
            host.settle(1);
            RecyclerView page = recommend.findViewById(R.id.home_recycler);
            List<String> titles = AppHost.texts(page, R.id.home_text_title);
            assertFalse(titles.isEmpty());
            // Only rows that were laid out are compared: if five titles show, they must equal the
            // titles of the server's first five films, in order.
            assertEquals(AppHost.titles(AppHost.films(film -> true).subList(0, titles.size())), titles);

            page.getChildAt(0).performClick();
            // host.open returns the activity the card's click started from main, here the comment
            // list for that film.
            HomeCommentListActivity comments = host.open(main);
            assertEquals(first.FilmID, comments.mFilmObject.FilmID);
            assertTrue(AppHost.texts(comments.findViewById(R.id.home_comment_recyclerView), R.id.text_comment_message).contains(text));
        } finally {
            // Removes the seeded comment by its text whether or not the assertions passed.
            removeComments(text);
        }
    }

    @Test
    public void followFeedListsTheServersFilms() {
        AppHost host = new AppHost();
        MainActivity main = host.launch();
        host.dismissBuyVip();
        // The follow fragment is built the way newInstance takes it: a HomeTabModel with id 2 and
        // the follow tab's label from resources.
        Fragment follow = show(host, main, HomeFollowFragment.newInstance(new HomeTabModel(2, main.getString(R.string.home_tab_follow))));
        // The follow feed shows each film's title in its text_user_info views; these are compared
        // with the server's films just as on the recommend page.
        List<String> titles = AppHost.texts(follow.getView().findViewById(R.id.home_recycler), R.id.text_user_info);
        assertFalse(titles.isEmpty());
        assertEquals(AppHost.titles(AppHost.films(film -> true).subList(0, titles.size())), titles);
    }

    @Test
    public void oldCommentSheetListsTheFilmsCommentsAndStoresAVipsMessage() {
        BackendServer.Film film = AppHost.server.film("1");
        // Two unique texts: one is seeded before the sheet opens to check listing, the other is
        // typed into the sheet to check sending.
        String listed = "sheet comment " + System.nanoTime(), sent = "sheet sent " + System.nanoTime();
        addComment(film.FilmID, listed);
        AppHost host = new AppHost();
        // The guest is a VIP before launch, because the test checks that a VIP's message gets
        // stored; finally resets IsVIP to 0.
        AppHost.guest().IsVIP = 1;
        try {
            MainActivity main = host.launch();
            host.dismissBuyVip();
            FilmObject filmObject = new FilmObject();
            filmObject.FilmID = film.FilmID;
            // The sheet gets a FilmObject with only FilmID set.
            CommentListDialogFragmentOld sheet = new CommentListDialogFragmentOld(filmObject);
            sheet.show(main.getSupportFragmentManager(), "comments");
            host.settle(3);
            assertTrue(AppHost.texts(sheet.expandableListView, R.id.text_comment_message).contains(listed));

            ((EditText) sheet.getView().findViewById(R.id.dialog_comment_input_edit)).setText(sent);
            sheet.getView().findViewById(R.id.dialog_text_sent).performClick();
            host.settle(3);
            // serverComment looks up the stored comment by its text; its target must be the film
            // and its author the guest.
            Object stored = AppHost.serverComment(sent);
            assertEquals(film.FilmID, ReflectionHelpers.getField(stored, "target"));
            assertEquals(AppHost.guest().MemberID, ReflectionHelpers.getField(stored, "author"));
        } finally {
            AppHost.guest().IsVIP = 0;
            removeComments(listed);
            removeComments(sent);
        }
    }

    @Test
    public void oldSplashLogsTheGuestInSetsTheAreaAndStartsMainAsFirst() {
        AppHost host = new AppHost();
        host.launch();
        BackendServer.Member guest = AppHost.guest();
        String area = guest.Area;
        // Blanking the guest's area and the app's token forces the splash to log in again and set
        // the area afresh.
        guest.Area = "";
        MainApplication.getInstance().userInfo.token = "";
        try {
            // setup runs the splash through create, start and resume, which begins its start-up
            // calls.
            SplashActivityOld splash = Robolectric.buildActivity(SplashActivityOld.class, new Intent()).setup().get();
            // Ten settle rounds give login and the area update time to finish before anything is
            // read.
            host.settle(10);
            assertEquals(guest.Token, MainApplication.getInstance().userInfo.token);
            // The splash must have written this area to the guest on the server.
            assertEquals("台北市", guest.Area);
            // The splash's next started intent must open MainActivity with the boolean extra first
            // set to true.
            Intent started = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getBooleanExtra("first", false));
        } finally {
            // Only Area is restored; the token is left as login set it, which the test has shown
            // equals guest.Token.
            guest.Area = area;
        }
    }

    /** Adds the fragment to MainActivity's fragment manager, as the app would, and lets it load. */
    private static Fragment show(AppHost host, MainActivity main, Fragment fragment) {
        // commitNow attaches the fragment at once, so getView is non-null when this returns;
        // settle(5) lets the fragment's loads finish.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, fragment).commitNow();
        host.settle(5);
        return fragment;
    }

    /** A comment by another member (Mia) on the film, as the server stores it. */
    private static void addComment(String filmID, String text) {
        // Calls the server's addComment by name with, in order: false, the film id, null, author
        // id 1003, null, the text, and the current time in epoch seconds.
        ReflectionHelpers.callInstanceMethod(AppHost.server, "addComment", ClassParameter.from(boolean.class, false),
                ClassParameter.from(String.class, filmID), ClassParameter.from(String.class, null), ClassParameter.from(String.class, "1003"),
                ClassParameter.from(String.class, null), ClassParameter.from(String.class, text), ClassParameter.from(long.class, System.currentTimeMillis() / 1000));
    }

    private static void removeComments(String text) {
        // removeIf on the values view deletes the matching entries from the server's map itself,
        // so every comment with this text is gone.
        Map<String, Object> comments = ReflectionHelpers.getField(AppHost.server, "comments");
        comments.values().removeIf(c -> text.equals(ReflectionHelpers.getField(c, "text")));
    }
}
