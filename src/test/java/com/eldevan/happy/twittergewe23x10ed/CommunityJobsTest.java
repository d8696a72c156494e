/*
 * Robolectric tests drive the community, notice, chat and photo-preview screens through AppHost
 * and check the results against the backend server it starts once for the class. Each test
 * launches the main activity, taps views, lets work finish with host.settle, and then compares
 * what the screens show with the server's tables, often read by reflection on private fields. The
 * server is static and shared by every test, so a test that changes members, articles, comments,
 * likes, follows or messages undoes the change in a finally block. Texts made unique with
 * System.nanoTime let both the checks and the cleanup find exactly the rows a test created.
 */
package com.eldevan.happy.twittergewe23x10ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.activity.base.PreviewImageActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.AddPostActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.ArticleCommentListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.ArticleFullVersionActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.ArticleTagListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.GroupChatTIMActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.NoticeListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.PrivateChatActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.PrivateChatListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.ServiceChatActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.SettingActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.fragment.community.CommunityArticleListFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.community.GroupChatRoomListFragment;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ArticleObject;
import com.google.android.exoplayer2.ui.PlayerView;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Community, notices and chats: feed, article detail, tag list, posting, notices, private, service and group chat, photo preview. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * Runs once before any test in the class; every test afterwards reads and changes the same
     * AppHost.server, which is why each test restores what it touches.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void feedShowsTheServersArticlesNewestFirstPagesOnScrollAndOpensAnArticleFromItsCommentArea() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_community);
        RecyclerView feed = main.findViewById(R.id.home_recycler);
        // Jumping near the end of the loaded rows and then nudging by 50 pixels makes the list
        // reach its end while laid out, which is what makes the feed ask for more rows; the longer
        // settle gives that request time to come back.
        feed.scrollToPosition(27);
        host.settle(1);
        feed.scrollBy(0, 50);
        host.settle(3);

        // The expected order keeps only enabled articles (IsEnable 1), sorted by time with the
        // largest first, so times 300, 100 and 200 are expected as 300, 200, 100.
        List<BackendServer.Article> all = new ArrayList<>(AppHost.server.articles.values());
        all.removeIf(a -> a.IsEnable != 1);
        all.sort(Comparator.comparingLong((BackendServer.Article a) -> a.time).reversed());
        List<ArticleObject> rows = posts(main).articleList;
        // More than 30 rows shows that the scroll added rows beyond the first load.
        assertTrue(rows.size() > 30);
        // Compares index by index, so the feed must keep the server's newest-first order across
        // the page boundary; a row missing or repeated at the seam shifts every later index and
        // fails.
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(all.get(i).ArticleID, rows.get(i).ArticleID);
        }

        // Back to the top so that row 0 has a view holder again; row() fails when the position is
        // not laid out.
        feed.scrollToPosition(0);
        host.settle(1);
        row(feed, 0).findViewById(R.id.home_bg_like_count).performClick();
        // Robolectric records the started intent instead of launching it, so the target class and
        // extras are read from the intent directly.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleCommentListActivity.class.getName(), opened.getComponent().getClassName());
        // The article travels as a Parcelable extra under this key, and its ID must match the
        // first row's article.
        ArticleObject article = opened.getParcelableExtra("key_article_comment_list_articleobject");
        assertEquals(rows.get(0).ArticleID, article.ArticleID);
    }

    @Test
    public void offlineAPullStopsItsSpinnerAndAScrollLosesNoPageOnceBackOnline() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_community);
        RecyclerView feed = main.findViewById(R.id.home_recycler);
        SwipeRefreshLayout pull = posts(main).getView().findViewById(R.id.home_swipe_refresh_layout);
        // With the app offline, a pull is simulated by turning the spinner on and calling the
        // private listener, since no touch gesture is played; the spinner must be off again as
        // soon as the refresh returns.
        AppHost.setOnline(main, false);
        pull.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        assertFalse(pull.isRefreshing());
        // While still offline the list is scrolled to its end, so the next-page request fails;
        // once online, a further scroll must fetch that same page again and reach 45 rows rather
        // than leave a gap.
        feed.scrollToPosition(26);
        host.settle(1);
        feed.scrollBy(0, 20);
        host.settle(1);
        AppHost.setOnline(main, true);
        feed.scrollBy(0, 20);
        host.settle(3);
        assertEquals(45, posts(main).articleList.size());
    }

    @Test
    public void aPullAfterEveryArticleIsGoneEmptiesTheFeed() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_community);
        // Disables every enabled article and remembers exactly those, so the finally block
        // re-enables them and leaves articles that were already disabled as they were.
        List<BackendServer.Article> hidden = new ArrayList<>();
        for (BackendServer.Article a : AppHost.server.articles.values()) {
            if (a.IsEnable == 1) {
                hidden.add(a);
                a.IsEnable = 0;
            }
        }
        try {
            SwipeRefreshLayout pull = posts(main).getView().findViewById(R.id.home_swipe_refresh_layout);
            // The pull runs with no article enabled; the adapter must then hold zero rows, so the
            // old rows may not survive an empty answer.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
            host.settle(3);
            assertEquals(0, ((RecyclerView) main.findViewById(R.id.home_recycler)).getAdapter().getItemCount());
        } finally {
            hidden.forEach(a -> a.IsEnable = 1);
        }
    }

    @Test
    public void articleDetailAsVipTakesACommentAReplyAndALikeAndBackUpdatesTheFeedCount() {
        AppHost host = new AppHost();
        BackendServer.Member guest = AppHost.guest();
        // Both texts are unique per run so their server rows can be found and removed; articleId
        // stays null until the feed is read, so cleanup skips the likes table if the launch fails
        // first.
        String comment = "J20 comment " + System.nanoTime(), reply = "J20 reply " + System.nanoTime();
        String articleId = null;
        guest.IsVIP = 1;
        try {
            MainActivity main = host.launchToTab(R.id.bottom_menu_community);
            RecyclerView feed = main.findViewById(R.id.home_recycler);
            articleId = posts(main).articleList.get(0).ArticleID;
            // The comment count shown before commenting, the baseline for the check after
            // returning to the feed.
            int before = Integer.parseInt(((TextView) row(feed, 0).findViewById(R.id.home_text_comment_count)).getText().toString());
            row(feed, 0).findViewById(R.id.home_bg_like_count).performClick();
            ArticleCommentListActivity detail = host.open(main);

            // The comment icon opens an input dialog; send() fills the latest dialog, so an empty
            // send must be refused with the toast before a real comment goes out.
            detail.findViewById(R.id.home_image_comment).performClick();
            host.settle(1);
            send(host, "");
            assertEquals("請輸入評論訊息", ShadowToast.getTextOfLatestToast());
            send(host, comment);
            RecyclerView comments = detail.findViewById(R.id.home_comment_recyclerView);
            // Row 0 of the comment list must be the comment just sent, because the reply is
            // expected to carry that comment's id as its parent.
            row(comments, 0).performClick();
            host.settle(1);
            send(host, reply);
            detail.findViewById(R.id.home_image_like).performClick();
            host.settle(2);

            // The stored comment must target this article, and the reply's parent must be the
            // comment's id.
            Object added = AppHost.serverComment(comment);
            assertEquals(articleId, (String) ReflectionHelpers.getField(added, "target"));
            assertEquals((String) ReflectionHelpers.getField(added, "id"), (String) ReflectionHelpers.getField(AppHost.serverComment(reply), "parent"));
            // Likes of an article are kept under the key "A" plus its ID, in a map keyed by member
            // ID.
            assertTrue(likes("A" + articleId).containsKey(guest.MemberID));

            // Back sets the detail screen's result, which Robolectric does not hand to main on its
            // own; receiveResult passes the same request intent, code and data so main can update
            // the row.
            detail.onBackPressed();
            shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
            host.settle(1);
            // The row's count must be exactly one above the baseline read before the detail screen
            // opened.
            assertEquals(String.valueOf(before + 1), ((TextView) row(feed, 0).findViewById(R.id.home_text_comment_count)).getText().toString());
        } finally {
            guest.IsVIP = 0;
            // The comments table is private on the server, so it is read by reflection; removing
            // by both texts drops the comment and the reply even when an assertion failed.
            Map<String, Object> comments = ReflectionHelpers.getField(AppHost.server, "comments");
            comments.values().removeIf(c -> comment.equals(ReflectionHelpers.getField(c, "text")) || reply.equals(ReflectionHelpers.getField(c, "text")));
            if (articleId != null) {
                likes("A" + articleId).remove(guest.MemberID);
            }
        }
    }

    @Test
    public void anArticlesFullVideoKeepsTheScreenOnAfterTheUserReturnsAndKeepsItsPlaceWhenRestored() {
        // The activity is built directly with an article whose saved resume point is 6000 ms,
        // without going through the feed.
        ActivityController<ArticleFullVersionActivity> watch = Robolectric.buildActivity(ArticleFullVersionActivity.class,
                new Intent().putExtra("key_article_full_version_articleobject", videoArticleOpenedAt(6000))).setup();
        assertTrue(AppHost.keepsScreenOnAfterReturning(watch));

        ((PlayerView) watch.get().findViewById(R.id.player_view)).getPlayer().seekTo(0);
        // The player was sought back to 0 before the stop, so a position under 6000 after restore
        // can only come from the state kept at the stop and not from the 6000 in the fresh intent.
        watch = AppHost.restoreAfterProcessStop(watch, new Intent().putExtra("key_article_full_version_articleobject", videoArticleOpenedAt(6000)));
        assertTrue(((PlayerView) watch.get().findViewById(R.id.player_view)).getPlayer().getCurrentPosition() < 6000);
        watch.pause().stop().destroy();
    }

    /**
     * Builds an article pointing at the local server's HLS playlist for video 6, to resume in
     * window 0 at the given milliseconds.
     */
    private static ArticleObject videoArticleOpenedAt(long position) {
        ArticleObject article = new ArticleObject();
        article.VideoFileURL = "http://" + AppHost.server.hostPort() + "/hls/6/full.m3u8";
        article.resumeWindow = 0;
        article.resumePosition = position;
        return article;
    }

    @Test
    public void aTagOfAFeedRowListsOnlyThatTagsArticles() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_community);
        ArticleObject first = posts(main).articleList.get(0);
        ViewGroup tags = row(main.findViewById(R.id.home_recycler), 0).findViewById(R.id.home_tag_flowlayout);
        tags.getChildAt(0).performClick();
        ArticleTagListActivity tagList = host.open(main);

        // The server stores tags as the app's tag ID minus one: an app tag with ID "3" is matched
        // against tag 2 in the articles.
        int tag = Integer.parseInt(first.ClassList.get(0).ID) - 1;
        List<String> expected = new ArrayList<>();
        for (BackendServer.Article a : AppHost.server.articles.values()) {
            if (a.IsEnable == 1 && a.tags.contains(tag)) {
                expected.add(a.ArticleID);
            }
        }
        List<String> shown = new ArrayList<>();
        for (ArticleObject a : tagList.articleList) {
            shown.add(a.ArticleID);
        }
        // Compared as sets, so the order of the tag list and any repeats do not matter, but an
        // extra article or a missing one fails.
        assertEquals(new HashSet<>(expected), new HashSet<>(shown));
    }

    @Test
    public void aPostNeedsTenCharactersAndTwoPickedPicturesWithTagsBecomeAnArticle() throws IOException {
        AppHost host = new AppHost();
        String text = "J22 two pictures " + System.nanoTime();
        try {
            MainActivity main = host.launchToTab(R.id.bottom_menu_community);
            Toolbar toolbar = main.findViewById(R.id.community_toolbar);
            // The toolbar's navigation button has no text, so it is found by its content
            // description.
            withText(toolbar, toolbar.getNavigationContentDescription()).performClick();
            AddPostActivity post = host.open(main);
            EditText content = post.findViewById(R.id.add_post_edittext_post);
            View publish = withText(post.findViewById(R.id.base_toolbar), "發佈");
            // "too short" has nine characters, one under the ten needed, so publishing must show
            // the too-short toast.
            content.setText("too short");
            publish.performClick();
            host.settle(1);
            assertEquals(post.getString(R.string.add_post_text_toast_post_less_than_10), ShadowToast.getTextOfLatestToast());

            // Camera permission is granted before the tap, so the next started activity is the
            // picker that the result below answers.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            post.findViewById(R.id.add_post_button_pic).performClick();
            Intent picker = shadowOf(post).getNextStartedActivity();
            // A ClipData with two URIs is how a multi-select picker returns its pictures; both
            // files are real PNGs in the cache folder so the app can read them.
            ClipData two = ClipData.newRawUri("", picture("j22a.png"));
            two.addItem(new ClipData.Item(picture("j22b.png")));
            Intent picked = new Intent();
            picked.setClipData(two);
            shadowOf(post).receiveResult(picker, Activity.RESULT_OK, picked);
            content.setText(text);
            ((EditText) post.findViewById(R.id.add_post_edittext_tag)).setText("daily,photo");
            host.settle(1);
            publish.performClick();
            host.settle(5);

            // The new article is found by its unique text; two images and the tags "daily,photo"
            // stored as indexes 0 and 1 are expected.
            BackendServer.Article stored = article(text);
            assertEquals(2, stored.imgs.size());
            assertEquals(Arrays.asList(0, 1), stored.tags);
            // Confirming the dialog shown after publishing must lead back to MainActivity.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Removes every article with this run's text, even when an assertion failed.
            AppHost.server.articles.values().removeIf(a -> text.equals(a.Content));
        }
    }

    @Test
    public void aFollowByAnotherMemberShowsAsANoticeThatOpensTheirProfile() {
        AppHost host = new AppHost();
        BackendServer.Member guest = AppHost.guest();
        // The follows table maps a follower's member ID to the members followed, with a time in
        // seconds; here member 1003 is made to follow the guest.
        Map<String, LinkedHashMap<String, Long>> follows = ReflectionHelpers.getField(AppHost.server, "follows");
        follows.computeIfAbsent("1003", k -> new LinkedHashMap<>()).put(guest.MemberID, System.currentTimeMillis() / 1000);
        try {
            MainActivity main = host.launchToTab(R.id.bottom_menu_community);
            main.findViewById(R.id.action_community_notice).performClick();
            NoticeListActivity notices = host.open(main);
            // withText climbs to the clickable row holding that name, and the tap must open the
            // profile of member 1003, passed as the extra.
            withText(notices.findViewById(R.id.list_recycler), "Mia").performClick();
            Intent profile = shadowOf(notices).getNextStartedActivity();
            assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("1003", profile.getStringExtra(UserProfileActivity.KEY_USER_PROFILE));
        } finally {
            // Removes only the follow this test added.
            follows.get("1003").remove(guest.MemberID);
        }
    }

    @Test
    public void asVipTwoMessagesFromAProfileAreStoredAndTheChatListShowsTheConversation() {
        AppHost host = new AppHost();
        BackendServer.Member guest = AppHost.guest();
        String first = "J24 hello " + System.nanoTime(), second = "J24 again " + System.nanoTime();
        guest.IsVIP = 1;
        try {
            MainActivity main = host.launchToTab(R.id.bottom_menu_community);
            ArticleObject article = posts(main).articleList.get(0);
            // The photo in the first feed row opens its author's profile, so the messages go to
            // that article's author.
            row(main.findViewById(R.id.home_recycler), 0).findViewById(R.id.home_image_user_photo).performClick();
            UserProfileActivity profile = host.open(main);
            profile.findViewById(R.id.profile_btn_message).performClick();
            PrivateChatActivity chat = host.open(profile);
            // Each text is typed and sent in turn, with time between them for the server's answer.
            for (String text : new String[]{first, second}) {
                ((EditText) chat.findViewById(R.id.private_chat_edittext_send)).setText(text);
                chat.findViewById(R.id.private_chat_btn_send).performClick();
                host.settle(2);
            }

            List<String> stored = new ArrayList<>();
            // lineMessages holds the server's private messages; only those from the guest to the
            // author count.
            for (Object m : AppHost.lineMessages()) {
                if (guest.MemberID.equals(ReflectionHelpers.getField(m, "from")) && article.MemberID.equals(ReflectionHelpers.getField(m, "to"))) {
                    stored.add(ReflectionHelpers.getField(m, "text"));
                }
            }
            // The list of found texts is the failure message if either text is missing.
            assertTrue(stored.toString(), stored.containsAll(Arrays.asList(first, second)));
            main.findViewById(R.id.action_community_private_chat).performClick();
            PrivateChatListActivity list = host.open(main);
            // The conversation row is found by the author's name and must show the later message
            // as its last one.
            View conversation = withText(list.findViewById(R.id.list_recycler), article.MemberName);
            assertEquals(second, ((TextView) conversation.findViewById(R.id.notice_list_text_message)).getText().toString());
        } finally {
            guest.IsVIP = 0;
            AppHost.lineMessages().removeIf(m -> first.equals(ReflectionHelpers.getField(m, "text")) || second.equals(ReflectionHelpers.getField(m, "text")));
        }
    }

    @Test
    public void enterPressedTwiceBeforeTheReplySendsTheMessageOnce() {
        AppHost host = new AppHost();
        BackendServer.Member guest = AppHost.guest();
        String text = "J24 once " + System.nanoTime();
        guest.IsVIP = 1;
        try {
            MainActivity main = host.launchToTab(R.id.bottom_menu_community);
            row(main.findViewById(R.id.home_recycler), 0).findViewById(R.id.home_image_user_photo).performClick();
            UserProfileActivity profile = host.open(main);
            profile.findViewById(R.id.profile_btn_message).performClick();
            EditText field = ((PrivateChatActivity) host.open(profile)).findViewById(R.id.private_chat_edittext_send);
            field.setText(text);
            // Two Enter presses go out back to back, before settle lets any answer arrive; the
            // server must still hold the text only once.
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            host.settle(2);
            assertEquals(1, AppHost.lineMessages().stream().filter(m -> text.equals(ReflectionHelpers.getField(m, "text"))).count());
        } finally {
            guest.IsVIP = 0;
            AppHost.lineMessages().removeIf(m -> text.equals(ReflectionHelpers.getField(m, "text")));
        }
    }

    @Test
    public void serviceChatStoresATextAndAPickedPhotoAndShowsTheReply() throws IOException {
        AppHost host = new AppHost();
        BackendServer.Member guest = AppHost.guest();
        String text = "J25 help " + System.nanoTime();
        // The service table maps a member ID to that member's customer-service messages in the
        // order stored.
        Map<String, List<Object>> service = ReflectionHelpers.getField(AppHost.server, "service");
        try {
            MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
            SettingActivity settings = host.openSettings(main);
            host.tapSettingsRow(settings, R.string.setting_text_list_item_costomer_service);
            ServiceChatActivity chat = host.open(settings);
            ((EditText) chat.findViewById(R.id.private_chat_edittext_send)).setText(text);
            chat.findViewById(R.id.private_chat_btn_send).performClick();
            host.settle(2);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            chat.findViewById(R.id.private_chat_btn_camera).performClick();
            Intent picker = shadowOf(chat).getNextStartedActivity();
            // A single picked photo comes back as the result's data URI rather than as ClipData.
            shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture("j25.png")));
            host.settle(3);

            List<Object> stored = service.get(guest.MemberID);
            Object reply = null;
            List<Integer> types = new ArrayList<>();
            // Messages from the guest are collected by type; any other message is taken as the
            // reply, and the last one found wins.
            for (Object m : stored) {
                if (guest.MemberID.equals(ReflectionHelpers.getField(m, "from"))) {
                    types.add(ReflectionHelpers.getField(m, "type"));
                } else {
                    reply = m;
                }
            }
            // Type 1 for the text and then type 2 for the photo, in that order, with the text
            // stored first.
            assertEquals(Arrays.asList(1, 2), types);
            assertEquals(text, ReflectionHelpers.getField(stored.get(0), "text"));
            // Reopening the chat loads its history; withText throws if the reply's text is not
            // shown, which makes it the check.
            host.tapSettingsRow(settings, R.string.setting_text_list_item_costomer_service);
            ServiceChatActivity again = host.open(settings);
            withText(again.findViewById(R.id.private_chat_recycler), (String) ReflectionHelpers.getField(reply, "text"));
        } finally {
            // Drops the guest's whole service history, the reply included.
            service.remove(guest.MemberID);
        }
    }

    @Test
    public void asVipAGroupChatRoomOpensAndASentMessageShowsInItsHistory() {
        AppHost host = new AppHost();
        BackendServer.Member guest = AppHost.guest();
        String text = "J26 hi room " + System.nanoTime();
        guest.IsVIP = 1;
        try {
            MainActivity main = host.launch();
            host.dismissBuyVip();
            // The room list is built and added by hand into the main layout; commitNow adds it at
            // once so its view exists for the lookup below.
            GroupChatRoomListFragment rooms = GroupChatRoomListFragment.newInstance(new HomeTabModel(2, "chat"));
            rooms.setIsSelected(true);
            main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, rooms).commitNow();
            host.settle(2);
            RecyclerView list = rooms.getView().findViewById(R.id.profile_recyclerview);
            row(list, 0).performClick();
            GroupChatTIMActivity room = host.open(main);
            // Within the chat's input layout, child 0 is used as the text field and child 1 as the
            // send button.
            ViewGroup input = ((ChatLayout) room.findViewById(R.id.chat_layout)).getInputLayout();
            ((EditText) input.getChildAt(0)).setText(text);
            input.getChildAt(1).performClick();
            // Leaving and reopening the room makes the message come from the room's history rather
            // than from the screen it was typed on.
            room.onBackPressed();
            host.settle(1);

            row(list, 0).performClick();
            GroupChatTIMActivity again = host.open(main);
            // withText fails if the sent text is missing from the message layout.
            withText(((ChatLayout) again.findViewById(R.id.chat_layout)).getMessageLayout(), text);
        } finally {
            guest.IsVIP = 0;
        }
    }

    @Test
    public void theProfilePhotoOpensAPreviewShowingThePicture() {
        AppHost host = new AppHost();
        MainActivity main = host.launchToTab(R.id.bottom_menu_profile);
        main.findViewById(R.id.profile_image_user_photo).performClick();
        PreviewImageActivity preview = host.open(main);
        // A drawable on the preview image means a picture was loaded into it.
        assertNotNull(((ImageView) preview.findViewById(R.id.preview_image_view)).getDrawable());
    }

    // ---------------------------------------------------------------- helpers

    private static CommunityArticleListFragment posts(MainActivity main) {
        // Searches the activity's fragments and then each one's child fragments, one level down,
        // and returns the first posts page found.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof CommunityArticleListFragment) {
                    return (CommunityArticleListFragment) page;
                }
            }
        }
        throw new AssertionError("no posts page");
    }

    private static View row(RecyclerView list, int position) {
        // Null means the position is not laid out, so callers scroll to it first; the assertion
        // names the position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Types the text into the input dialog on top and taps its send button. */
    private static void send(AppHost host, String text) {
        // The newest dialog is taken to be the input one, with the text field as the first child
        // of its container.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.dialog_container)).getChildAt(0)).setText(text);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        host.settle(2);
    }

    /** The view showing exactly the given text or content description, or its clickable parent. */
    private static View withText(View root, CharSequence text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text or description contains the text, ignoring
        // case, so the loop keeps only an exact, case-sensitive match.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (shown != null && text.toString().contentEquals(shown)) {
                // Walks up to the first clickable ancestor so a tap reaches the row's handler; if
                // none is clickable it stops at the topmost view.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        throw new AssertionError("no view with " + text);
    }

    /** A small picture in the cache folder, as a picker hands it back. */
    private static Uri picture(String name) throws IOException {
        // Writes a 40 by 30 PNG into the cache folder, replacing any file of that name, and hands
        // back its file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static BackendServer.Article article(String content) {
        // Returns the first article with exactly this content, or fails.
        for (BackendServer.Article a : AppHost.server.articles.values()) {
            if (content.equals(a.Content)) {
                return a;
            }
        }
        throw new AssertionError("no article " + content);
    }

    private static LinkedHashMap<String, Long> likes(String key) {
        Map<String, LinkedHashMap<String, Long>> likes = ReflectionHelpers.getField(AppHost.server, "likes");
        // computeIfAbsent stores an empty map for a new key, so the returned map is the server's
        // own and removals act on it.
        return likes.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }
}
