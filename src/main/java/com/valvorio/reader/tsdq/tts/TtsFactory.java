/*
 * Fetches start data for a voice from a fixed server and builds text-to-speech tasks for several
 * vendors, all sharing one HTTP client. getStartData sends an asynchronous GET with package and
 * version headers and hands the result to the caller's callback, retrying transport failures.
 * createTask picks a task implementation from a vendor string. Tasks report back through
 * TtsTaskListener, whose audio chunks carry an AudioType and whose end carries a TtsTaskStatus.
 */
package com.valvorio.reader.tsdq.tts;

import android.util.Log;

import com.valvorio.reader.tsdq.BuildConfig;
import com.valvorio.reader.tsdq.tts.vendor.ali.TtsTaskAlibaba;
import com.valvorio.reader.tsdq.tts.vendor.baidu.TtsTaskBaidu;
import com.valvorio.reader.tsdq.tts.vendor.cache.TtsTaskCache;
import com.valvorio.reader.tsdq.tts.vendor.iflytek.TtsTaskIflytek;
import com.valvorio.reader.tsdq.tts.vendor.soundai.TtsTaskSoundAi;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TtsFactory {
    private static final String tag = "TtsFactory";

    private static final String serverUrl = "http://www.reader.example";

    /**
     * Shared by the start request and every task created here; callTimeout caps the whole call,
     * reads included, at 20 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(4, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)
            .build();
    
    public static void getStartData(String voiceCode, Callback callback) {
        final Request request = new Request.Builder()
                .url(String.format("%s/api/tts/v2/start?voiceCode=%s", serverUrl, voiceCode))
                .method("GET", null)
                .header("pName", BuildConfig.APPLICATION_ID)
                .header("vCode", String.valueOf(BuildConfig.VERSION_CODE))
                .build();
        // Retries a failed request up to two times before reporting the failure
        final Callback retryCallback = new Callback() {
            // The counter lives in this one callback object, so each getStartData call gets its
            // own budget: the first attempt plus two retries makes at most three requests.
            private int retryTimes = 0;
            @Override
            public void onFailure(Call call, IOException e) {
                if (!doRetry()) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response, including an error status, is passed straight through without
                // a retry; only IOException failures reach doRetry.
                callback.onResponse(call, response);
            }

            private boolean doRetry() {
                if (retryTimes < 2) {
                    retryTimes += 1;
                    try {
                        // This pause blocks the OkHttp callback thread before the same request is
                        // enqueued again with this same callback.
                        Thread.sleep(200);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                    client.newCall(request).enqueue(this);
                    return true;
                } else {
                    return false;
                }
            }
        };
        client.newCall(request).enqueue(retryCallback);
    }

    /**
     * Vendor matching is case-sensitive, and an unknown vendor returns null, so callers must check
     * the result.
     */
    public static TtsTask createTask(String vendor, String voiceCode, String text) {
        if ("iflytek".equals(vendor)) {
            return new TtsTaskIflytek(client, voiceCode, text);
        } else if ("soundAi".equals(vendor)) {
            return new TtsTaskSoundAi(client, voiceCode, text);
        } else if ("baidu".equals(vendor)) {
            try {
                // Baidu takes a numeric voice id, so "4" gives per 4; a non-numeric code is logged
                // and null is returned.
                int per = Integer.parseInt(voiceCode);
                return new TtsTaskBaidu(client, per, text);
            } catch (NumberFormatException ne) {
                Log.d(tag, "baidu voice code invalid: " + voiceCode);
                return null;
            }
        } else if ("ali".equals(vendor)) {
            return new TtsTaskAlibaba(client, voiceCode, text);
        } else if ("file-cache".equals(vendor)) {
            // The cache task gets no voice code, only the text.
            return new TtsTaskCache(client, text);
        }
        return null;
    }

    public enum TtsTaskStatus {
        loading, success, fail, cancel
    }
    public enum AudioType {
        pcm, mp3
    }
    public interface TtsTaskListener {
        void onSessionId(String sessionId);
        void onAudio(byte[] datas, int offset, int length, AudioType audioType) throws IOException;
        void onEnd(TtsTaskStatus taskStatus, String errorMessage);
    }

    public interface TtsTask {
        String getVendor();
        AudioType getAudioType();
        boolean start(TtsTaskListener listener, String cookieStr);
    }
}
