/*
 * Asks the user to confirm downloading a speaker's offline voice resources, then downloads them.
 * The speaker and the resource list arrive as JSON fragment arguments. On confirm, the resources
 * are fetched one after another: each chunk is written to a ".tmp" file and fed into an MD5
 * digest, and on completion the digest is compared with the expected hash before the file is
 * renamed into place. Any failed resource stops the remaining ones. While the disposable is set,
 * the dialog refuses to close; after success, a toast shows and the dialog removes itself two
 * seconds later.
 */
package com.valvorio.reader.tsdq.view.play;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.reader.base.core.net.ApiClient;
import app.reader.base.core.util.FormatUtils;
import app.reader.base.core.util.Md5Utils;
import app.reader.base.core.view.widget.dialog.DismissibleDialog;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvorio.reader.sssq.R;
import com.valvorio.reader.tsdq.bo.Speaker;
import com.valvorio.reader.tsdq.bo.TtsRes;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DialogDownloadRes extends Fragment implements DismissibleDialog {

    /**
     * Final, so reloading from arguments clears it and refills it in place; its size is the total
     * shown as "n/size" in the progress text.
     */
    public final List<TtsRes> ttsResList = new ArrayList<>();
    public Speaker speaker;

    /**
     * Bound to the main looper, and used only to post the delayed close after a successful
     * download.
     */
    public Handler handler;

    /**
     * Non-null only while a download chain runs. dismissDialog checks it to block closing, and
     * both the error and completion callbacks clear it.
     */
    public Disposable disposable;

    public View vBtnSure;
    public View vBtnCancel;
    public TextView vDialogTip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onPageStart("PlayDownloadRes");
        handler = new Handler(Looper.getMainLooper());
        Bundle bundle = getArguments();
        if (bundle != null) {
            String speakerStr = bundle.getString("speaker");
            String ttsResStr = bundle.getString("resList");
            List<TtsRes> resList = new Gson().fromJson(ttsResStr,
                    new TypeToken<List<TtsRes>>(){}.getType());
            // The speaker is used without null checks in onCreateView and in ResDownloader, so the
            // "speaker" argument must be present.
            speaker = new Gson().fromJson(speakerStr, Speaker.class);
            if (resList != null) {
                ttsResList.clear();
                ttsResList.addAll(resList);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_download_tts_res, container, false);
        // This listener consumes every touch on the dialog root and turns short presses into a
        // dismiss.
        dialogView.setOnTouchListener(touchListener);
        ButterKnife.bind(this, dialogView);
        vBtnSure.setOnClickListener(clickListener);
        vBtnCancel.setOnClickListener(clickListener);
        // Sums the declared sizes of all resources for the confirmation text.
        int totalSize = 0;
        for (TtsRes res : ttsResList) {
            totalSize += res.getSize();
        }
        String resSize = FormatUtils.formatSize(totalSize);
        String tip = String.format("主播(%s)需要下载%s离线资源", speaker.getVoiceName(), resSize);
        vDialogTip.setText(tip);
        return dialogView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running download and the delayed close, so neither touches the gone views.
        if (disposable != null) {
            disposable.dispose();
        }
        handler.removeCallbacksAndMessages(null);
        MobclickAgent.onPageEnd("PlayDownloadRes");
    }

    /**
     * Per-resource chunk consumer. It opens the temp file and the digest on the first chunk, so a
     * resource whose body has no bytes leaves both null, and the completion step treats that as a
     * failure.
     */
    public class ResDownloader implements Consumer<byte[]> {
        public final TtsRes res;
        public final String filePath;
        public final int index;
        public final String sizeText;
        public int bytesWritten = 0;

        public BufferedSink sink;
        public MessageDigest digest;

        public ResDownloader(TtsRes res, int index) {
            this.res = res;
            filePath = speaker.getResPath(res);
            this.index = index;
            sizeText = FormatUtils.formatSize(res.getSize());
        }

        @Override
        public void accept(byte[] bytes) throws FileNotFoundException, NoSuchAlgorithmException, IOException {
            if (sink == null) {
                // Writes to the final path plus ".tmp", replacing any earlier partial file (append
                // is false).
                String tmpFile = filePath + ".tmp";
                File file = new File(tmpFile);
                FileOutputStream fos = new FileOutputStream(file, false);
                sink = Okio.buffer(Okio.sink(fos));
            }
            if (digest == null) {
                digest = MessageDigest.getInstance("MD5");
            }
            sink.write(bytes);
            digest.update(bytes);
            bytesWritten += bytes.length;
            StringBuilder builder = new StringBuilder();
            builder.append("资源:").append(index + 1).append("/")
                    .append(ttsResList.size()).append("  ");
            builder.append(sizeText).append("  ");
            // Percentage of the declared size, for example 1048576 bytes written of 2097152 gives
            // 50.0.
            float progress = bytesWritten * 100f / res.getSize();
            builder.append(String.format(Locale.getDefault(), "%.1f%%", progress));
            // Runs on the main thread, because observeOn precedes doOnNext in the chain, so
            // touching the view is allowed here. Shown as a one-based resource position, the size
            // text and the percent.
            vDialogTip.setText(builder);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_cancel:
                    dismissDialog();
                    break;
                case R.id.btn_sure:
                    startDownload(DialogDownloadRes.this);
                    break;
            }
        }
    };

    /**
     * Static entry used by the click listener; it only forwards to downloadAll.
     */
    public static void startDownload(DialogDownloadRes fragment) {
        fragment.downloadAll();
    }

    public final void downloadAll() {
        // Starts empty and appends each resource with concatWith, so the resources run one at a
        // time in list order. An empty list completes at once and takes the success path.
        Flowable<byte[]> downloadRx = Flowable.empty();
        for (int i = 0; i < ttsResList.size(); i++) {
            TtsRes res = ttsResList.get(i);
            ResDownloader downloader = new ResDownloader(res, i);
            Flowable<byte[]> rx = ApiClient.getInstance().downloadService.download(res.getUrl())
                    .flatMap(response -> Flowable.create((FlowableOnSubscribe<byte[]>) emitter -> {
                        // The body is closed however the read ends; a read broken off by a
                        // stopped download ends quietly.
                        try (Source source = Okio.source(response.byteStream())) {
                            Buffer temp = new Buffer();
                            long count;
                            // Reads at most 4096 bytes per pass; read returns -1 at end of stream,
                            // which ends the loop.
                            while ((count = source.read(temp, 4096)) > 0) {
                                byte[] bytes = temp.readByteArray(count);
                                emitter.onNext(bytes);
                            }
                            emitter.onComplete();
                        } catch (IOException e) {
                            emitter.tryOnError(e);
                        }
                    }, BackpressureStrategy.BUFFER))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(downloader)
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            // Success needs three things: at least one chunk arrived, the
                            // lowercase hex MD5 equals res.getMd5(), and the rename succeeds.
                            // Otherwise the exception errors the whole chain, so the later
                            // resources never start.
                            boolean isSuccess = false;
                            if (downloader.sink != null &&
                                    downloader.digest != null) {
                                // The temp file is flushed and closed before the rename, so all
                                // bytes are on disk when it moves to the final path.
                                downloader.sink.flush();
                                downloader.sink.close();
                                if (Md5Utils.toHex(downloader.digest.digest())
                                        .toLowerCase().equals(downloader.res.getMd5())) {
                                    File tmpFile = new File(downloader.filePath + ".tmp");
                                    File file = new File(downloader.filePath);
                                    isSuccess = tmpFile.renameTo(file);
                                }
                            }
                            if (!isSuccess) {
                                throw new Exception("下载失败");
                            }
                        }
                    })
                    // Closes the temp file however the resource ends: done, failed or stopped.
                    .doFinally(() -> {
                        if (downloader.sink != null) {
                            downloader.sink.close();
                        }
                    });
            downloadRx = downloadRx.concatWith(rx);
        }
        // The onNext callback is empty; per-chunk progress is handled by each ResDownloader
        // instead.
        disposable = downloadRx.subscribe(new Consumer<byte[]>() {
            // 有新数据可用
            @Override
            public void accept(byte[] bytes) {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Clearing the disposable lets the dialog be dismissed again. The buttons stay
                // hidden, so the user cannot retry from this dialog.
                vDialogTip.setText("下载失败");
                disposable = null;
            }
        }, new Action() {
            @Override
            public void run() {
                Toast.makeText(getContext(),
                        "下载完成", Toast.LENGTH_SHORT).show();
                vDialogTip.setText("下载完成");
                disposable = null;
                // Closes the dialog 2000 ms after completion. onDestroy removes this callback if
                // the fragment goes first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }, 2000);
            }
        });
        // Hides both buttons so a second chain cannot be started while one is running.
        vBtnSure.setVisibility(View.GONE);
        vBtnCancel.setVisibility(View.GONE);
    }

    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        public final PointF touchPoint = new PointF();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                touchPoint.set(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_MOVE) {

            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A press shorter than 300 ms, measured from down to up or cancel, counts as a
                // tap. A tap performs the view's click and then tries to close the dialog, which
                // is refused while downloading. Longer presses do nothing.
                long pressTime = event.getEventTime() - event.getDownTime();
                if (pressTime < 300) {
                    v.performClick();
                }
                if (pressTime < 300) {
                    dismissDialog();
                }
            }
            // Returning true consumes every event, so touches on the root never pass to views
            // behind it.
            return true;
        }
    };

    @Override
    public boolean dismissDialog() {
        // Reports true without closing while a download runs, so cancel taps and short taps keep
        // the dialog open.
        if (disposable != null) {
            return true;
        }
        try {
            // getParentFragmentManager throws IllegalStateException when the fragment is not
            // attached, and commit can throw it after state is saved; both cases return false.
            FragmentManager manager = getParentFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commit();
            }
        } catch (IllegalStateException exception){
            return false;
        }
        return true;
    }
}
