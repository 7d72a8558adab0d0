/*
 * Drives the app on the JVM as a user would, keeping a stack of Robolectric activity controllers
 * and turning each text step into a tap, long press, menu choice, back, home, relaunch or wait.
 * Every action ends in settle, which advances the paused main looper in slices, waits for worker
 * threads, idles other loopers, reports any new TextToSpeech as ready and then follows started or
 * finished screens. Views are found by walking the tree of the topmost popup, dialog or activity,
 * scrolling when needed. print reports texts, new toasts, notifications and newly spoken words
 * after each step.
 */
package com.ralvenor.ieltsfull.listening;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.text.Selection;
import android.text.Spannable;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.github.clans.fab.FloatingActionMenu;
import com.github.clans.fab.Label;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * The host's part of a start: launches MainTabActivity under Robolectric, follows the steps given
 * in -Dsteps (one a line: tap:TEXT, longpress:TEXT, menu:TITLE, back, home, launch, wait:SECONDS)
 * as a user's hands would, and after each step prints the screen's visible texts and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    /**
     * The head of the deque is the current screen; start pushes, follow pops finished screens, and
     * launch empties it.
     */
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The last engine that initSpeech reported ready; print reads its spoken list.
     */
    TextToSpeech speech;
    /**
     * Index of the next entry in speech's spoken list to print; it is reset to 0 whenever a new
     * engine is taken up.
     */
    int spoken;
    /**
     * Toast count already reported by print, so a toast prints only when the count has grown.
     */
    int toasts;
    /**
     * Started intents without a component, which follow records instead of starting.
     */
    final List<Intent> outside = new ArrayList<>();

    @Test
    public void run() throws Exception {
        start(MainTabActivity.class, null);
        print("start");
        String steps = System.getProperty("steps", "");
        // The empty check matters because splitting an empty string yields one empty element,
        // which step would reject as an unknown step.
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
            step(step.trim());
            print(step.trim());
        }
        Bitmap bitmap = draw();
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    /** Starts the app from the launcher, as a test does, and follows the steps. */
    static AppRunner open(String... steps) {
        // Unlike run, this prints nothing; callers read the state afterwards through screen or
        // texts.
        AppRunner app = new AppRunner();
        app.start(MainTabActivity.class, null);
        for (String step : steps) {
            app.step(step);
        }
        return app;
    }

    /** Draws the screen as a device's display would, which also moves its scroll animations on. */
    Bitmap draw() {
        View root = window();
        // Math.max with 1 keeps createBitmap from throwing when the window is not laid out yet and
        // has width or height 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    Activity activity() {
        return stack.peek().get();
    }

    void start(Class<? extends Activity> cls, Intent intent) {
        // Frames come as the host's clock reaches them; a running animation (a spinning progress
        // bar) doesn't move the clock itself.
        ShadowChoreographer.setPaused(true);
        // The screen below is only paused, not stopped, before the new one is set up.
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        // With an intent, the new activity receives it as its getIntent, so the extras of an
        // intent passed on by follow reach the new screen.
        stack.push(intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent));
        // setup takes the activity through create, start, post-create and resume, and makes it
        // visible.
        stack.peek().setup();
        settle(Duration.ofMillis(300));
    }

    /** Lets the app's work run: the main looper and the background threads, for host time d. */
    void settle(Duration d) {
        // The duration is cut into slices of about 100 ms. For example, 300 ms gives 3 slices of
        // 100 ms, 250 ms gives 2 slices of 125 ms, and 50 ms still gives one slice of 50 ms.
        long steps = Math.max(1, d.toMillis() / 100);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(d.toMillis() / steps));
            // Drawing after each slice lets layout and scroll animations advance with the idled
            // clock.
            draw();
            try {
                Thread.sleep(20);
                // Work a device does in moments (a download from the loopback stand-in, the
                // player's reading of a local file) takes the host's JVM longer: wait for it.
                for (int n = 0; n < 500 && working(); n++) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Threads with a looper (the media player's playback thread) do their work due by now.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // This runs after every slice, so an engine created during one slice gets its onInit
            // before the next slice.
            initSpeech();
        }
        // follow runs once, after all slices; when it starts or finishes a screen it settles
        // again, which follows again, until nothing new happens.
        follow();
    }

    /** Whether an app's worker thread (AsyncTask's, the media player's loader) is running. */
    static boolean working() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads count only by these name prefixes and the RUNNABLE state; a blocked or
            // waiting worker counts as idle.
            if (t.getState() == Thread.State.RUNNABLE && (t.getName().startsWith("AsyncTask") || t.getName().startsWith("ExoPlayer:Loader"))) {
                return true;
            }
        }
        return false;
    }

    /** The device's speech engine: it reports ready to each new TextToSpeech, as a device does. */
    void initSpeech() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The identity check against speech gives each engine exactly one onInit; an engine with
        // no listener is left alone.
        if (tts != null && tts != speech && shadowOf(tts).getOnInitListener() != null) {
            speech = tts;
            spoken = 0;
            // US English is registered before onInit runs, because a listener sets its language
            // inside onInit.
            ShadowTextToSpeech.addLanguageAvailability(Locale.US);
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens what the current screen started, and closes it when it finished. */
    void follow() {
        Activity current = activity();
        // getNextStartedActivity removes the intent it returns, so each started screen is followed
        // only once.
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else if (next != null) {
            outside.add(next);
            System.out.println("(opens outside the app: " + next + ")");
        }
        // The last screen on the stack is never popped, so activity() still has a screen to return
        // after it finishes.
        if (activity().isFinishing() && stack.size() > 1) {
            // The finished screen is torn down fully, then the one below resumes, as when a user
            // returns to it.
            stack.pop().pause().stop().destroy();
            stack.peek().resume();
            settle(Duration.ofMillis(100));
        }
    }

    void step(String step) {
        // Everything after the first colon is the argument, so a tap text may itself contain
        // colons; a step without a colon gets an empty argument.
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) {
            View view = target(arg);
            // A WebView link is tried only when no view shows the text.
            if (view == null && tapLink(window(), arg)) {
                settle(Duration.ofMillis(500));
                return;
            }
            if (view == null) {
                throw new AssertionError("no view shows " + arg);
            }
            click(view);
        } else if (step.startsWith("longpress:")) {
            View view = target(arg);
            // When the text sits in a Spannable, the matching range is selected first, so a
            // long-press handler that reads the selection sees the word.
            if (view instanceof TextView && ((TextView) view).getText() instanceof Spannable) {
                Spannable text = (Spannable) ((TextView) view).getText();
                int start = text.toString().indexOf(arg);
                Selection.setSelection(text, start, start + arg.length());
            }
            if (view == null) {
                throw new AssertionError("no view shows " + arg);
            }
            // List rows go through the list's own long-click listener; any other view gets
            // performLongClick.
            if (!longClickItem(view)) {
                view.performLongClick();
            }
        } else if (step.startsWith("menu:")) {
            // The options menu is built afresh in a MenuBuilder; when titles repeat, the loop
            // keeps the last match.
            MenuBuilder menu = new MenuBuilder(activity());
            activity().onCreateOptionsMenu(menu);
            activity().onPrepareOptionsMenu(menu);
            MenuItem item = null;
            for (int i = 0; i < menu.size(); i++) {
                if (arg.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                    item = menu.getItem(i);
                }
            }
            if (item == null) {
                throw new AssertionError("no menu item " + arg);
            }
            activity().onOptionsItemSelected(item);
        } else if (step.equals("back")) {
            // A showing dialog takes the back press before the activity does.
            Dialog dialog = dialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                activity().onBackPressed();
            }
        } else if (step.equals("home")) {
            // The top screen is paused and stopped but stays on the stack.
            stack.peek().pause().stop();
        } else if (step.equals("launch")) {
            // A new start from the launcher, after the system dropped what was left (the app's data stays).
            while (!stack.isEmpty()) {
                stack.pop().destroy();
            }
            start(MainTabActivity.class, null);
            return;
        } else if (step.startsWith("wait:")) {
            // Fractional seconds work: wait:1.5 settles for 1500 ms, which is 15 slices of 100 ms.
            settle(Duration.ofMillis((long) (Double.parseDouble(arg) * 1000)));
            return;
        } else {
            throw new AssertionError("unknown step " + step);
        }
        // Tap, long press, menu, back and home all settle for 300 ms here; launch and wait return
        // early because start and settle have already settled.
        settle(Duration.ofMillis(300));
    }

    /** The first clickable view from view up takes the click, as a touch would; a plain list row is picked through its list. */
    static void click(View view) {
        // The walk climbs through parents until a view is clickable or its parent is an
        // AdapterView; if neither is found up to the root, nothing is clicked.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ViewParent parent = v.getParent();
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                // getPositionForView maps the row to its adapter position, which stays correct
                // after the list has scrolled.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** A list row is long-pressed through its list, as the list's own long press does. */
    static boolean longClickItem(View view) {
        // Only lists with a long-click listener count; if the walk reaches the root without one,
        // it returns false.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    /** What a user does to bring TEXT on screen: opens the floating menu with that label, or scrolls a list to that row. */
    static boolean reveal(View view, String text) {
        // A floating-menu label is revealed by opening its menu without animation; the label's
        // parent must be a FloatingActionMenu.
        if (view instanceof Label && ((Label) view).getText().toString().contains(text)) {
            ((FloatingActionMenu) view.getParent()).open(false);
            return true;
        }
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Rows are matched by the toString of their adapter item, so only rows whose item
                // prints the text can be found.
                if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
                    // setSelection scrolls the row into view; the caller settles afterwards so the
                    // row is laid out before it searches again.
                    list.setSelection(i);
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (reveal(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The topmost showing dialog (one that closed uncovers the one below it). */
    Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the end returns the most recently shown dialog that is still open.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The topmost window: a showing popup (the toolbar's overflow menu), a showing dialog, else the activity. */
    View window() {
        // Only the latest popup is checked; an older popup that is still showing is not seen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity().getWindow().getDecorView();
    }

    /** Shown, and at least partly on the screen (not a pager's other page or a scrolled-off row). */
    static boolean onScreen(View view) {
        // getGlobalVisibleRect returns false when no part of the view lies in the window, which
        // excludes other pager pages and scrolled-away rows.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The view showing text; one scrolled off the screen is first scrolled to, as the user would. */
    View target(String text) {
        // The search tries, in order, a view on screen now, then a laid-out view off screen that
        // is scrolled into view, then a row or label brought up by reveal, and last scrollTo.
        View view = find(window(), text, true);
        if (view == null && (view = find(window(), text, false)) != null) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            settle(Duration.ofMillis(100));
            view = find(window(), text, true);
        } else if (view == null && reveal(window(), text)) {
            settle(Duration.ofMillis(300));
            view = find(window(), text, true);
        }
        return view != null ? view : scrollTo(text);
    }

    /**
     * A row that the list doesn't hold yet: the shown list is moved a little at a time, as a
     * finger would, so that its scroll listener sees each row come and may load more at the end.
     */
    View scrollTo(String text) {
        for (int n = 0; n < 1000; n++) {
            AbsListView list = shownList(window());
            // At the end of the list, settling gives a load-more listener time to append rows,
            // after which the list may scroll again.
            if (list != null && !list.canScrollList(1)) {
                settle(Duration.ofMillis(300));
            }
            if (list == null || !list.canScrollList(1)) {
                return null;
            }
            // Each move is a tenth of the list height, so a 1000-pixel list moves 100 pixels per
            // try, and the loop gives up after 1000 tries.
            list.scrollListBy(list.getHeight() / 10);
            View view = find(window(), text, true);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    static AbsListView shownList(View view) {
        if (view instanceof AbsListView && onScreen(view)) {
            return (AbsListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsListView list = shownList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    static View find(View view, String text, boolean visible) {
        // Hidden or gone subtrees are skipped entirely, even when visible is false.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text is matched as a substring, so tap:Save also matches a view showing "Save changes";
        // the first match in tree order wins.
        if (view instanceof TextView && (!visible || onScreen(view)) && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        // The content description must equal the text exactly, not just contain it.
        if ((!visible || onScreen(view)) && text.equals(String.valueOf(view.getContentDescription()))) {
            return view; // a button showing only an icon, by its description
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, visible);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String page(ShadowWebView web) {
        // Data loaded with a base URL takes precedence over plain loaded data; null means the
        // WebView holds only a URL or nothing.
        return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                : web.getLastLoadData() != null ? web.getLastLoadData().data : null;
    }

    /** A link in a WebView's page: the touch reaches the view and the page hands the link's address to its client, as a device's WebView does. */
    static boolean tapLink(View view, String text) {
        if (view instanceof WebView && view.isShown() && page(shadowOf((WebView) view)) != null) {
            // Only anchors whose text equals the argument exactly are matched.
            for (Element link : Jsoup.parse(page(shadowOf((WebView) view))).select("a[href]")) {
                if (link.text().equals(text)) {
                    long now = SystemClock.uptimeMillis();
                    // The touch goes to fixed coordinates 10,10 only so that the view receives a
                    // tap; the link itself is chosen by its text and handed to the client.
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
                    // The WebView must have a client set, because its shouldOverrideUrlLoading
                    // receives the href.
                    shadowOf((WebView) view).getWebViewClient().shouldOverrideUrlLoading((WebView) view, link.attr("href"));
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapLink(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Every visible text under view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Text views off screen contribute nothing, and texts that are empty after trimming
            // are dropped.
            String text = onScreen(view) ? ((TextView) view).getText().toString().trim() : "";
            if (!text.isEmpty()) {
                out.add(text);
            }
        } else if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            String data = page(web);
            String url = web.getLastLoadedUrl();
            // For an asset URL with no loaded data, the page is read from the app's assets so that
            // its words can be listed.
            if (data == null && url != null && url.startsWith("file:///android_asset/")) {
                try (InputStream in = view.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
                    data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    data = null;
                }
            }
            if (data != null) {
                // Jsoup's text flattens the page to its words without markup.
                out.add(Jsoup.parse(data).text());
            } else if (url != null) {
                // A page with neither data nor a readable asset is listed by its URL only.
                out.add("[page " + url + "]");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The current screen's texts, then the topmost dialog's and a showing popup menu's. */
    List<String> screen() {
        // The activity's texts come first even when a dialog covers them, and a marker line
        // precedes each overlay's texts.
        List<String> texts = texts(activity().getWindow().getDecorView());
        Dialog dialog = dialog();
        if (dialog != null) {
            texts.add("-- dialog");
            texts.addAll(texts(dialog.getWindow().getDecorView()));
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            texts.add("-- menu");
            texts.addAll(texts(popup.getContentView().getRootView()));
        }
        return texts;
    }

    void print(String step) {
        System.out.println("== " + activity().getClass().getName() + "   (after " + step + ")");
        for (String text : screen()) {
            System.out.println(text);
        }
        // Only the latest toast is printed, so when two toasts appear in one step only the second
        // is reported.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
        // Every active notification is printed after every step, not only the new ones.
        for (StatusBarNotification shown : ((NotificationManager) activity().getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            System.out.println("(notification: " + shown.getNotification().extras.get(Notification.EXTRA_TEXT) + ")");
        }
        List<String> said = speech == null ? new ArrayList<>() : shadowOf(speech).getSpokenTextList();
        // The loop continues from where the last print stopped, so each utterance is printed once.
        for (; spoken < said.size(); spoken++) {
            System.out.println("(spoken: " + said.get(spoken) + ")");
        }
    }
}
