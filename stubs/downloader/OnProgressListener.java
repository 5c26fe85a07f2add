// Stand-in for the file download library's progress listener (package downloader).
package downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
