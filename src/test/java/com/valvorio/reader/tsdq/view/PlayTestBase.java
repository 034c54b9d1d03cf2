/*
 * Each subclass test gets a fresh PlayActivity that setup() has taken through create, start and
 * resume. Helpers click a button and fetch its dialog by tag, lay out a list to reach a row, and
 * drain the main looper, polling it while other threads finish their work.
 */
package com.valvorio.reader.tsdq.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.FileServer;

/**
 * Starts the app from its manifest's launcher entry, with the stub file server on this machine
 * behind the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayTestBase {

    public static int serverPort;

    public ActivityController<PlayActivity> controller;
    public PlayActivity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        // The port is static, so the server starts once per JVM and later classes reuse it; port 0
        // lets the system pick a free one.
        if (serverPort == 0) {
            serverPort = FileServer.start(0, new File("stubs/www")).getAddress().getPort();
        }
        // Through the JVM's default proxy selection, plain HTTP requests then reach the local
        // server whatever host their URL names.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(serverPort));
    }

    @Before
    public void startApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(PlayActivity.class, launch).setup();
        activity = controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets the main looper run what other threads hand it, until done or five seconds have passed.
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms. On timeout it returns quietly, so callers assert
        // afterwards, as waitFor does.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    public <T> T open(int buttonId, String tag) {
        activity.findViewById(buttonId).performClick();
        // Idling runs the transaction that show committed, so findFragmentByTag can see the
        // dialog.
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static View row(RecyclerView list, int position) {
        // A list outside a laid-out window has no rows; measuring it at 480 wide and up to 2000
        // high, then laying it out, binds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // A tap, with the debounce of ButterKnife's click listener let go afterwards.
    public static void tap(View view) {
        view.performClick();
        idle();
    }
}
