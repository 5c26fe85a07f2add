// Stand-in for the file download library's start listener (package downloader).
package downloader;

public interface OnStartListener {

    void onStart();
}
