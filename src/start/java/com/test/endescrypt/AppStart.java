/*
 * Walks the app's screens under a single Robolectric test. It first waits until the app's
 * preferences fill, then starts from the launcher activity. Each step prints and renders the
 * screen and drains the activities it started on the main looper, keeping one component intent. It
 * prints and renders any new dialogs, then builds that intent's activity as the next screen. The
 * walk stops when nothing is started or after ten screens. The dialogsShown counter is shared
 * across steps, so each dialog is reported once.
 */
package com.test.endescrypt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import adconfig.AdConfigServer;

/**
 * The start: boots the app from its manifest under Robolectric with the ad-config stand-in on
 * localhost, launches the launcher activity and follows the activities each screen starts. For each
 * screen it prints the class, title and visible texts and saves a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static AdConfigServer server;

    @BeforeClass public static void startAdConfigServer() throws Exception {
        // The base URL is set as a system property before the test method runs.
        server = AdConfigServer.start(new File("stubs/adconfig.json"), 0);
        System.setProperty("adconfig.baseUrl", server.getBaseUrl());
    }

    @AfterClass public static void stopAdConfigServer() {
        server.stop();
    }

    @Test public void start() throws Exception {
        waitForAdConfig();
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(launcher()).setup().get();
        // At most ten screens. A screen that starts nothing ends the walk.
        for (int n = 1; activity != null && n <= 10; n++) {
            String name = n + "-" + activity.getClass().getSimpleName();
            show(activity, new File(dir, name + ".png"));
            Intent next = null;
            // Waits about five seconds at most: 50 rounds of idling the looper and sleeping 100
            // ms.
            for (int i = 0; i < 50 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                // Started activities come newest first; a request to the system (no component, such
                // as the storage permission prompt) is only reported.
                for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    if (started.getComponent() == null) System.out.println("   asks the system: " + started.getAction());
                    else if (next == null) next = started;
                }
                if (next == null) Thread.sleep(100);
            }
            // Runs after the waiting, so dialogs raised while idling are included.
            showDialogs(new File(dir, name));
            // The intent itself is passed on, so its extras reach the next activity.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        System.out.println("Ad config stored: " + App.getPreferences().getAll());
    }

    private static Class<? extends Activity> launcher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(App.getAppContext().getPackageName());
        // Takes the first activity answering MAIN and LAUNCHER in the app's package. An empty
        // result throws.
        String name = App.getAppContext().getPackageManager().queryIntentActivities(main, 0).get(0)
                .activityInfo.name;
        return Class.forName(name).asSubclass(Activity.class);
    }

    /** App.onCreate sent the request; its answer is handed to the main looper. */
    private static void waitForAdConfig() throws InterruptedException {
        // Polls until the preferences hold any entry. After about five seconds it returns
        // silently.
        for (int i = 0; i < 50 && App.getPreferences().getAll().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        collectTexts(root, texts);
        // Prefers the support action bar's title when an AppCompat screen has one, otherwise the
        // window title.
        CharSequence title = activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("== " + activity.getClass().getName() + " | title: " + title);
        System.out.println("   texts: " + texts);
        save(root, png);
    }

    /** The dialogs the screen showed since the last one, each with its texts and a PNG. */
    private static void showDialogs(File prefix) throws Exception {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs with no visible text still advance the counter through continue, but get no PNG.
        // Files are named, for example, 3-MainActivity-dialog0.png.
        for (; dialogsShown < dialogs.size(); dialogsShown++) {
            View root = dialogs.get(dialogsShown).getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            if (texts.isEmpty()) continue;
            System.out.println("   dialog texts: " + texts);
            save(root, new File(prefix.getPath() + "-dialog" + dialogsShown + ".png"));
        }
    }

    private static int dialogsShown;

    private static void save(View root, File png) throws Exception {
        // Draws the view at its current laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Depth-first in child order, skipping empty texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
