// Stand-in for the file download library's completion listener (package downloader).
package downloader;

public interface DownloadListener {

    void onDownloadComplete();

    void onError(DownloadError error);
}
