package com.eldevan.happy.twittergewe23x10ed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.utils.SharedPreferencesManager;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part, for the tests and the start command: the backend replacement, the launcher, the looper, the screen. */
public class AppHost {
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";
    public static BackendServer server;
    private static NetworkInfo onlineNetwork;
    public ActivityController<MainActivity> controller;

    /** Starts the backend replacement and points the app's server setting at it: call it before the app is created (@BeforeClass). */
    public static void startServer() throws IOException {
        if (server == null) {
            server = BackendServer.start();
            System.setProperty("app.server", server.hostPort());
        }
    }

    /** Opens the app as a person would, with the permissions it asks for granted. */
    public MainActivity launch() {
        // A new process: the preferences singleton must not carry the last test's app into this one.
        ReflectionHelpers.setStaticField(SharedPreferencesManager.class, "instance", null);
        // Nor its HTTP client: a pooled connection left mid-upload by the last test would hang this one's requests.
        ReflectionHelpers.setStaticField(OkHttpUtils.class, "instance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle(30);
        return controller.get();
    }

    /** Takes the device off the network as the given context sees it, or puts the network it had back. */
    public static void setOnline(Context context, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            onlineNetwork = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? onlineNetwork : null);
    }

    /** Sends the screen to the background and brings it back, as leaving the app and returning does; tells whether it then keeps the screen on. */
    public static boolean keepsScreenOnAfterReturning(ActivityController<? extends Activity> screen) {
        screen.pause().stop().restart().start().resume();
        return (screen.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** Stops the process under the screen: the system makes it again from the intent as it was sent, with the state it saved. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> restoreAfterProcessStop(ActivityController<T> screen, Intent sent) {
        Bundle saved = new Bundle();
        screen.pause().saveInstanceState(saved).stop().destroy();
        return Robolectric.buildActivity((Class<T>) screen.get().getClass(), sent).setup(saved);
    }

    /** The guest member that the launch logs in, as the server holds it (tests set VIP or gold on it, then relaunch); the first launch in this JVM makes it. */
    public static BackendServer.Member guest() {
        if (server.memberByDevice(DEVICE_ID) == null) {
            new AppHost().launch();
        }
        return server.memberByDevice(DEVICE_ID);
    }

    /** A comment (on a film or an article) that the server stores, found by its text. */
    public static Object serverComment(String text) {
        for (Object comment : ReflectionHelpers.<Map<String, Object>>getField(server, "comments").values()) {
            if (text.equals(ReflectionHelpers.getField(comment, "text"))) {
                return comment;
            }
        }
        throw new AssertionError("no comment " + text);
    }

    /** The private messages that the server stores. */
    public static List<Object> lineMessages() {
        return ReflectionHelpers.getField(server, "lineMsgs");
    }

    /** The server's shown films that pass the filter, in its order. */
    public static List<BackendServer.Film> films(Predicate<BackendServer.Film> filter) {
        List<BackendServer.Film> out = new ArrayList<>();
        for (BackendServer.Film f : server.films.values()) {
            if (f.Status == 1 && filter.test(f)) {
                out.add(f);
            }
        }
        return out;
    }

    /** The titles of the films, in their order. */
    public static List<String> titles(List<BackendServer.Film> films) {
        List<String> out = new ArrayList<>();
        for (BackendServer.Film f : films) {
            out.add(f.Title);
        }
        return out;
    }

    /** The texts of the text views with the given ids under the root, in tree order. */
    public static List<String> texts(View root, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            if (root.getId() == id && root instanceof TextView) {
                out.add(((TextView) root).getText().toString());
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), ids));
            }
        }
        return out;
    }

    /** Dismisses the buy-VIP picture that the start-up leaves up for a guest. */
    public void dismissBuyVip() {
        Fragment buyVip = controller.get().getSupportFragmentManager().findFragmentByTag("buy_vip");
        if (buyVip != null) {
            ((DialogFragment) buyVip).dismiss();
        }
        settle(1);
    }

    /** Launches the app and opens a bottom tab, past the buy-VIP picture a guest gets at start-up and on a tab's first tap. */
    public MainActivity launchToTab(int bottomMenuId) {
        MainActivity main = launch();
        dismissBuyVip();
        main.findViewById(bottomMenuId).performClick();
        settle(3);
        dismissBuyVip();
        return main;
    }

    /** Opens Settings from the profile tab's toolbar. */
    public <T extends Activity> T openSettings(MainActivity main) {
        main.findViewById(R.id.action_setting).performClick();
        return open(main);
    }

    /** Taps the Settings row with this title, and lets its reply arrive. */
    public void tapSettingsRow(Activity settings, int title) {
        ListView list = settings.findViewById(R.id.profile_edit_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row, R.id.setting_text_title).contains(settings.getString(title))) {
                row.performClick();
                settle(3);
                return;
            }
        }
        throw new AssertionError("no Settings row " + settings.getString(title));
    }

    /** Opens the activity that the given one started last, as the system would, and lets it load. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            throw new AssertionError("nothing started from " + from);
        }
        try {
            Class<T> type = (Class<T>) Class.forName(started.getComponent().getClassName());
            T opened = Robolectric.buildActivity(type, started).setup().get();
            settle(5);
            return opened;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper for the given seconds of app time, letting replies from the server arrive: after each step it waits
     * (in real time, 10 s at most in all) while a call to the server is under way, so a slow machine sees the same replies.
     */
    public void settle(int seconds) {
        long deadline = System.currentTimeMillis() + 10000;
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            do {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                ShadowLooper.idleMainLooper();
            } while (callUnderWay() && System.currentTimeMillis() < deadline);
        }
        ShadowLooper.idleMainLooper();
    }

    /** OkHttp names a thread after the URL while it runs a call, and its dispatcher threads idle waiting for work. */
    private static boolean callUnderWay() {
        Thread[] threads = new Thread[Thread.activeCount() * 2 + 16];
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        int count = root.enumerate(threads, true);
        for (int i = 0; i < count; i++) {
            String name = threads[i].getName();
            if (name.startsWith("OkHttp http") || (name.equals("OkHttp Dispatcher") && threads[i].getState() == Thread.State.RUNNABLE)) {
                return true;
            }
        }
        return false;
    }

    /** What the screen shows: the visible views with their ids and texts, then dialogs and the last toast. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = controller.get();
        dump(activity.getWindow().getDecorView(), 0, out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("[dialog]\n");
                dump(dialog.getWindow().getDecorView(), 1, out);
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || (depth > 0 && !view.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        String id = view.getId() > 0 && view.getResources() != null ? idName(view) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean shown = id != null || (text != null && text.length() > 0);
        if (shown) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), shown ? depth + 1 : depth, out);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
