/*
 * Tests the VIP zone tab, the discover screen, rankings and search against the backend server.
 * MainActivity is launched on the find tab through AppHost, and taps are followed into the
 * activities they start. Apart from section, hot spot and tag names, expected values come from the
 * server's own films and members via AppHost.films and server.member, so the tests check order,
 * paging and de-duplication rather than fixed rows. Helpers at the end find a list screen's
 * unnamed grid, scroll a grid to a row before reading it, and submit a search. Tests that make the
 * guest a VIP reset IsVIP to 0 in finally.
 */
package com.eldevan.happy.twittergewe23x10ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindGridMovieListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindOnePageFilmsActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindSearchGridMovieListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindTopMemberListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.VipFilmContentActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.VipFullVersionActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.VipGridMovieListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api80_GetFilmContentResult;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** VIP zone, discover, rankings and search: sections, section lists, the film page, hot spots, top members, search. */
@RunWith(RobolectricTestRunner.class)
public class VipZoneJobsTest {

    /**
     * Starts the backend once before any test in the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void vipZoneShowsTheServersSectionsPagesOneInPlaceAndACellOpensItsFilm() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_find);
        ViewGroup sections = main.findViewById(R.id.vip_info_list_layout);
        List<String> titles = new ArrayList<>();
        // Each child of the layout is one section; texts reads whichever of the four title ids
        // that section's type uses, so titles come out in section order.
        for (int i = 0; i < sections.getChildCount(); i++) {
            titles.addAll(AppHost.texts(sections.getChildAt(i), R.id.vip_info_list_type1_text_title, R.id.vip_info_list_type2_text_title,
                    R.id.vip_info_list_type3_text_title, R.id.vip_info_list_type4_text_title));
        }
        assertEquals(Arrays.asList("Hot picks", "New this week", "Editors", "Classics"), titles);

        // Tapping the next arrow of the third section (index 2, a type-3 layout) pages it in
        // place.
        sections.getChildAt(2).findViewById(R.id.vip_info_list_type3_image_next).performClick();
        host.settle(3);
        // Pages hold four films: the first shows section-2 films 0 to 3, and one tap on next shows
        // films 4 to 7.
        List<BackendServer.Film> page2 = AppHost.films(f -> f.section == 2).subList(4, 8);
        assertEquals(AppHost.titles(page2), AppHost.texts(sections.getChildAt(2), R.id.vip_text_name));
        // The first cell must start VipFilmContentActivity with the id of page2's first film.
        sections.getChildAt(2).findViewById(R.id.vip_info_list_type3_bg_item0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VipFilmContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(page2.get(0).FilmID, started.getStringExtra(VipFilmContentActivity.KEY_VIP_FILM_CONTENT_FILMID));
    }

    @Test
    public void moreListsTheSectionsFilmsAndScrollingLoadsTheNextPage() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_find);
        ViewGroup sections = main.findViewById(R.id.vip_info_list_layout);
        sections.getChildAt(1).findViewById(R.id.vip_info_list_type2_text_more).performClick();
        // host.open returns the grid activity that the more tap started from main.
        VipGridMovieListActivity more = host.open(main);
        RecyclerView grid = grid(more);
        List<BackendServer.Film> films = AppHost.films(f -> f.section == 1);
        // The first load holds 15 films.
        assertEquals(15, grid.getAdapter().getItemCount());
        assertEquals(films.get(0).Title, row(grid, 0, host).getText().toString());

        // Scrolling far past the end triggers the next load; 15 more films bring the count to 30.
        grid.scrollBy(0, 100000);
        host.settle(3);
        assertEquals(30, grid.getAdapter().getItemCount());
        // Row 20 comes from the second page and must be server film 20, so the pages join with no
        // gap or overlap.
        assertEquals(films.get(20).Title, row(grid, 20, host).getText().toString());
    }

    @Test
    public void aScrollWhileOfflineLeavesNoGapInTheSectionList() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_find);
        ((ViewGroup) main.findViewById(R.id.vip_info_list_layout)).getChildAt(1).findViewById(R.id.vip_info_list_type2_text_more).performClick();
        VipGridMovieListActivity more = host.open(main);
        RecyclerView grid = grid(more);
        // With the network off, the load triggered by this scroll fails.
        AppHost.setOnline(more, false);
        grid.scrollBy(0, 100000);
        host.settle(1);
        AppHost.setOnline(more, true);
        // Scrolling back up a little and down again triggers the load once more, now online.
        grid.scrollBy(0, -100);
        grid.scrollBy(0, 100000);
        host.settle(3);
        // Row 15, the first of the next page, must be server film 15: the failed load must not
        // skip a page. If it did, row 15 would show film 30.
        assertEquals(AppHost.films(f -> f.section == 1).get(15).Title, row(grid, 15, host).getText().toString());
    }

    @Test
    public void theFilmPageTakesTapsWhenItsFilmCannotBeLoaded() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_find);
        // Opens the film page with an id the server has no film for.
        VipFilmContentActivity.start(main, "no-such-film");
        VipFilmContentActivity page = host.open(main);
        page.findViewById(R.id.vip_film_content_bg_buy_vip).performClick();
        page.findViewById(R.id.vip_film_content_img_share).performClick();
        host.settle(1);
        // Neither tap may crash or start an activity when the film could not be loaded.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theFilmPageGivesTheFullFilmToAVipOnly() {
        AppHost host = new AppHost();
        VipFilmContentActivity page = filmPage(host);
        // A non-VIP sees the buy-VIP label.
        assertEquals(page.getString(R.string.vip_content_text_buy_vip),
                ((TextView) page.findViewById(R.id.vip_film_content_text_buy_vip)).getText().toString());
        page.findViewById(R.id.exo_full).performClick();
        // For a non-VIP the full button still starts the full-version screen, but the film it
        // carries has an empty VodUrl.
        Api80_GetFilmContentResult film = shadowOf(page).getNextStartedActivity().getParcelableExtra(VipFullVersionActivity.KEY_FULL_VERSION_FILMOBJECT);
        assertEquals("", film.VodUrl);

        AppHost.guest().IsVIP = 1;
        try {
            // The page is rebuilt after IsVIP changes, so it loads with the guest a VIP.
            page = filmPage(host);
            page.findViewById(R.id.exo_full).performClick();
            VipFullVersionActivity full = host.open(page);
            String filmId = page.getIntent().getStringExtra(VipFilmContentActivity.KEY_VIP_FILM_CONTENT_FILMID);
            PlayerView player = full.findViewById(R.id.vip_full_version_player_view);
            // The player must be queued on the server's full HLS playlist for this film's id.
            assertEquals("http://" + AppHost.server.hostPort() + "/hls/" + filmId + "/full.m3u8",
                    player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        } finally {
            AppHost.guest().IsVIP = 0;
        }
    }

    @Test
    public void discoverShowsTheServersHotSpotsAndTagsAndAHotSpotOpensItsGrid() {
        AppHost host = new AppHost();
        FindActivity find = discover(host);
        // Hot spots and tags appear in the server's order with the server's names.
        assertEquals(Arrays.asList("Trending", "Late night", "Summer"), AppHost.texts(find.findViewById(R.id.find_recycler_hotspot), R.id.vip_text_name));
        assertEquals(Arrays.asList("Dance", "Music", "Comedy", "Travel", "Food", "Pets"), AppHost.texts(find.findViewById(R.id.find_recycler_tag), R.id.vip_text_name));

        ((RecyclerView) find.findViewById(R.id.find_recycler_hotspot)).getChildAt(1).performClick();
        FindGridMovieListActivity hotspot = host.open(find);
        assertEquals("Late night", ((TextView) hotspot.findViewById(R.id.text_toolbar_title)).getText().toString());
        assertEquals(AppHost.films(f -> f.hotspot == 1).get(0).Title, row(grid(hotspot), 0, host).getText().toString());
    }

    @Test
    public void aTopMemberCardOpensTheRankingWithTheServersMembersInOrder() {
        AppHost host = new AppHost();
        FindActivity find = discover(host);
        find.findViewById(R.id.find_topmember_type1).performClick();
        FindTopMemberListActivity ranking = host.open(find);
        ListView rows = ranking.findViewById(R.id.top_member_list_listview);
        List<String> shown = new ArrayList<>();
        // Each row is built through the adapter's getView, so rows beyond the screen are read too.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.topmember_list_text_title)).getText().toString());
        }
        // Type 1 ranks members by their films on the server, most first, 20 at most.
        Map<String, Integer> uploads = new LinkedHashMap<>();
        for (BackendServer.Film f : AppHost.films(f -> true)) {
            // Counts films per MemberID; the LinkedHashMap keeps members in order of their first
            // film.
            uploads.merge(f.MemberID, 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(uploads.entrySet());
        // List.sort is stable, so members with equal counts keep their first-film order.
        // subList(0, 20) throws if the server has fewer than 20 members with films.
        ranked.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<String> expected = new ArrayList<>();
        for (Map.Entry<String, Integer> e : ranked.subList(0, 20)) {
            expected.add(AppHost.server.member(e.getKey()).NickName);
        }
        assertEquals(expected, shown);
    }

    @Test
    public void searchIsForVipsAndShowsEachHitOnceOpeningTheFilmARowShows() {
        AppHost host = new AppHost();
        FindActivity find = discover(host);
        search(find, "dance", host);
        String screen = host.screen();
        // A non-VIP search shows the VIP-only message on screen and opens nothing.
        assertTrue(screen, screen.contains(find.getString(R.string.dialog_message_only_vip_member)));
        assertNull(shadowOf(find).getNextStartedActivity());

        AppHost.guest().IsVIP = 1;
        try {
            // Discover is built again after the guest becomes a VIP.
            find = discover(host);
            // An empty search word opens nothing.
            search(find, "", host);
            assertNull(shadowOf(find).getNextStartedActivity());
            search(find, "dance", host);
            FindSearchGridMovieListActivity hits = host.open(find);
            RecyclerView grid = grid(hits);
            // Scrolling to the end loads the second page of hits.
            grid.scrollBy(0, 100000);
            host.settle(3);
            // Both pages are in: each hit shows once.
            List<String> ids = new ArrayList<>();
            // typeFilms holds every film received, repeats included.
            for (FilmObject f : hits.typeFilms) {
                ids.add(f.FilmID);
            }
            // More than 30 received means both pages came in.
            assertTrue(ids.size() > 30);
            // The grid shows one row per distinct id; for example, 32 received with 2 repeats must
            // give 30 rows.
            assertEquals(new HashSet<>(ids).size(), grid.getAdapter().getItemCount());

            String shown = row(grid, 31, host).getText().toString();
            grid.findViewHolderForAdapterPosition(31).itemView.performClick();
            Intent opened = shadowOf(hits).getNextStartedActivity();
            // The click starts a screen with the list of films and the position to show first.
            ArrayList<FilmObject> list = opened.getParcelableArrayListExtra(FindOnePageFilmsActivity.KEY_TOPFILMS);
            // The film at that position must have the title row 31 showed, so the position indexes
            // the shown list.
            assertEquals(shown, list.get(opened.getIntExtra(FindOnePageFilmsActivity.KEY_FILM_FIRST_POSITION, -1)).Title);
        } finally {
            AppHost.guest().IsVIP = 0;
        }
    }

    @Test
    public void leavingTheVipZoneOrDiscoverBeforeItsReplyArrivesDoesNotCrash() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_find);
        ViewGroup sections = main.findViewById(R.id.vip_info_list_layout);
        sections.getChildAt(2).findViewById(R.id.vip_info_list_type3_image_next).performClick();
        // The next tap starts a section load; the activity is destroyed before settle, so the
        // reply arrives after the screen is gone.
        host.controller.pause().stop().destroy();
        host.settle(3);

        main = host.launchToTab(R.id.bottom_menu_find);
        main.findViewById(R.id.vip_title_bg).performClick();
        // Discover is created, started, stopped and destroyed before settle, so its replies also
        // arrive after it is gone.
        Robolectric.buildActivity(FindActivity.class, shadowOf(main).getNextStartedActivity()).create().start().stop().destroy();
        host.settle(3);
    }

    /** The VIP zone's title bar: the discover screen. */
    private static FindActivity discover(AppHost host) {
        MainActivity main = host.launchToTab(R.id.bottom_menu_find);
        main.findViewById(R.id.vip_title_bg).performClick();
        // Returns the FindActivity that the title-bar tap started from main.
        return host.open(main);
    }

    /** The film page of the first cell of the section "New this week". */
    private static VipFilmContentActivity filmPage(AppHost host) {
        MainActivity main = host.launchToTab(R.id.bottom_menu_find);
        ViewGroup sections = main.findViewById(R.id.vip_info_list_layout);
        // Taps the first cell of the second section (index 1).
        sections.getChildAt(1).findViewById(R.id.vip_info_list_type2_bg_item0).performClick();
        return host.open(main);
    }

    private static void search(Activity find, String word, AppHost host) {
        EditText bar = find.findViewById(R.id.find_text_seachbar);
        bar.setText(word);
        // Calls onEditorAction with the search action, which reaches the app's editor-action
        // listener as a keyboard search would.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle(1);
    }

    /** The film grid of a list screen (it has no id). */
    private static RecyclerView grid(Activity list) {
        // Breadth-first search from the decor view, returning the first RecyclerView reached: the
        // shallowest one, with ties broken by child order.
        List<View> todo = new ArrayList<>();
        todo.add(list.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View v = todo.remove(0);
            if (v instanceof RecyclerView) {
                return (RecyclerView) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    todo.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        // Fails the test when the screen has no RecyclerView at all.
        throw new AssertionError("no grid on " + list);
    }

    /** Scrolls the grid to the row and returns the title it shows. */
    private static TextView row(RecyclerView grid, int position, AppHost host) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // grid scrolls there and settles first.
        grid.scrollToPosition(position);
        host.settle(1);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.vip_text_name);
    }
}
