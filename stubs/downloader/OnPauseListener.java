// Stand-in for the file download library's pause listener (package downloader). This stand-in has
// no pause, so it is kept but never called.
package downloader;

public interface OnPauseListener {

    void onPause();
}
