/*
 * Builds one Retrofit client on first use and exposes its download service, whose calls come back
 * as RxJava 2 Flowables through the call adapter.
 */
package app.reader.base.core.net;

import io.reactivex.Flowable;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's one Retrofit client on its server's host.
 */
public class ApiClient {

    public interface DownloadService {
        // The body streams as it arrives; the URL is absolute.
        @Streaming
        @GET
        Flowable<ResponseBody> download(@Url String url);
    }

    private static ApiClient instance;

    public final DownloadService downloadService;

    private ApiClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.reader.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        downloadService = retrofit.create(DownloadService.class);
    }

    /**
     * Synchronized so that two first calls at once cannot build two clients; nothing resets the
     * field, so every call after the first returns the same client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }
}
