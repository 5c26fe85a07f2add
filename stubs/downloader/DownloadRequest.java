// Stand-in for the file download library's request (package downloader): fetches a URL over
// HTTP(S) with HttpURLConnection on a background thread into dirPath/fileName and reports to the
// listeners on the main looper.
package downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    private static final int MAX_REDIRECTS = 5;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStartListener onStartListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartListener(OnStartListener listener) {
        onStartListener = listener;
        return this;
    }

    /**
     * This stub stores the pause listener but never calls it, because it has no way to pause a
     * download, unlike the library, which can pause one and report it here.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    /**
     * The cancel listener is only stored, because this stub cannot cancel a request, unlike the
     * library, which can.
     */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Queues the download. onStart, onProgress and then either onDownloadComplete or onError are
     * called on the main thread.
     */
    public void start(final DownloadListener listener) {
        Downloader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        });
    }

    private void download(final DownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onStartListener != null) {
                    onStartListener.onStart();
                }
            }
        });
        HttpURLConnection connection = null;
        File target = new File(dirPath, fileName);
        File partial = new File(dirPath, fileName + ".part");
        try {
            URL location = new URL(url);
            int code;
            int redirects = 0;
            while (true) {
                connection = (HttpURLConnection) location.openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                code = connection.getResponseCode();
                String next = connection.getHeaderField("Location");
                // HttpURLConnection does not follow a redirect from http to https by itself.
                if (code >= 300 && code < 400 && next != null && redirects++ < MAX_REDIRECTS) {
                    location = new URL(location, next);
                    connection.disconnect();
                    continue;
                }
                break;
            }
            if (code >= 400) {
                postError(listener, new DownloadError(true, false, code));
                return;
            }
            long total = connection.getContentLengthLong();
            new File(dirPath).mkdirs();
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    postProgress(new Progress(done, total));
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!partial.renameTo(target)) {
                throw new IOException("cannot move " + partial + " to " + target);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            partial.delete();
            postError(listener, new DownloadError(false, true, 0));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postProgress(final Progress progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }
        });
    }

    private void postError(final DownloadListener listener, final DownloadError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
