/*
 * Runs the offline speaker's download dialog against the local file server: a full download, an
 * MD5 mismatch, closing by cancel or by a backdrop tap, leaving the screen mid-download, and
 * resCheck on missing, damaged and good files. Choosing the third speaker makes checkRes add the
 * dialog into the content view, where shown finds it.
 */
package com.valvorio.reader.tsdq.view.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valvorio.reader.sssq.R;
import com.valvorio.reader.tsdq.bo.Speaker;
import com.valvorio.reader.tsdq.bo.TtsRes;
import com.valvorio.reader.tsdq.view.PlayTestBase;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class DownloadTest extends PlayTestBase {

    public Speaker offline() {
        // Index 2 is the speaker with offline files; the tests rely on the raw list's order.
        return activity.viewModel.getSpeakerList().get(2);
    }

    public DialogDownloadRes chooseOffline() {
        tap(row(((DialogSpeakerConfig) open(R.id.btn_speaker, "speaker")).vConfigList, 2));
        // Null when the files are already in place, since checkRes then adds nothing.
        return shown();
    }

    public DialogDownloadRes shown() {
        return (DialogDownloadRes) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    public static void waitFor(DialogDownloadRes dialog, String text) throws InterruptedException {
        // The tip changes from a download running off the main thread; the assert turns a timeout
        // into a failure here.
        waitUntil(() -> dialog.vDialogTip.getText().toString().equals(text));
        assertEquals(text, dialog.vDialogTip.getText().toString());
    }

    @Test
    public void choosingTheOfflineSpeakerDownloadsItsFiles() throws Exception {
        DialogDownloadRes dialog = chooseOffline();
        assertEquals("主播(晓美)需要下载13.7KB离线资源", dialog.vDialogTip.getText().toString());
        tap(dialog.vBtnSure);
        waitFor(dialog, "下载完成");
        for (TtsRes res : offline().getResList()) {
            assertTrue(new File(offline().getResPath(res)).isFile());
            assertFalse(new File(offline().getResPath(res) + ".tmp").exists());
        }
        // Moves the main looper's clock two seconds on, letting the dialog's delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shown());
        // With every file now valid, choosing the speaker again adds no dialog.
        assertNull(chooseOffline());
    }

    @Test
    public void aFileThatDoesNotMatchItsMd5FailsAndStaysOutOfPlace() throws Exception {
        TtsRes res = offline().getResList().get(0);
        // Edits the speaker held by the view model, so the first downloaded file fails this MD5
        // and is rejected.
        res.setMd5("00000000000000000000000000000000");
        DialogDownloadRes dialog = chooseOffline();
        tap(dialog.vBtnSure);
        waitFor(dialog, "下载失败");
        assertFalse(new File(offline().getResPath(res)).exists());
    }

    @Test
    public void cancelAndABackdropTapCloseTheDialogExceptDuringADownload() throws Exception {
        tap(chooseOffline().vBtnCancel);
        assertNull(shown());
        DialogDownloadRes dialog = chooseOffline();
        tapBackdrop(dialog.getView());
        assertNull(shown());
        dialog = chooseOffline();
        tap(dialog.vBtnSure);
        // While a download runs, cancel is hidden and a backdrop tap is ignored; the test waits
        // for the end so that no download outlives it.
        assertEquals(View.GONE, dialog.vBtnCancel.getVisibility());
        tapBackdrop(dialog.getView());
        assertNotNull(shown());
        waitFor(dialog, "下载完成");
    }

    @Test
    public void leavingTheScreenMidDownloadStopsItQuietly() throws Exception {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // RxJava sends errors it cannot deliver, such as ones raised after disposal, to this
        // handler; none may arrive once the screen is gone.
        RxJavaPlugins.setErrorHandler(errors::add);
        tap(chooseOffline().vBtnSure);
        controller.pause().stop().destroy();
        // Waits the full five seconds when no error comes, which is the passing case.
        waitUntil(() -> !errors.isEmpty());
        // Reset before asserting so that a failure leaves no handler behind for later tests.
        RxJavaPlugins.reset();
        assertEquals(Collections.emptyList(), errors);
    }

    /**
     * A down and then an up at the same point are read as a tap on the view; idling runs the click
     * that the up posts.
     */
    public static void tapBackdrop(View backdrop) {
        long down = SystemClock.uptimeMillis();
        backdrop.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        backdrop.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void resCheckListsMissingAndDamagedFilesButNotGoodOnes() throws IOException {
        Speaker speaker = offline();
        List<TtsRes> resList = speaker.getResList();
        // Before any file is written all of them are missing, so resCheck returns the whole list
        // in order.
        assertEquals(resList, speaker.resCheck());
        // Copies the server's first file into place, which passes the check, and writes three
        // arbitrary bytes as the second file, which should not.
        Files.copy(new File("stubs/www/tts/offline", resList.get(0).getName()).toPath(),
                new File(speaker.getResPath(resList.get(0))).toPath());
        try (FileOutputStream out = new FileOutputStream(speaker.getResPath(resList.get(1)))) {
            out.write(new byte[]{1, 2, 3});
        }
        assertEquals(Collections.singletonList(resList.get(1)), speaker.resCheck());
    }
}
