// Stand-in for the file download library whose classes the app imports from package downloader:
// the entry point. init(Context) prepares the background threads; download(...) starts a request.
package downloader;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Downloader {

    private static ExecutorService executor;

    private Downloader() {
    }

    /**
     * Must be called once before any request is started; sets up the threads the downloads run on.
     */
    public static void init(Context context) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, runnable -> {
                Thread thread = new Thread(runnable, "downloader");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    /**
     * Describes a download of url into the file dirPath/fileName.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    static ExecutorService getExecutor() {
        return executor;
    }
}
