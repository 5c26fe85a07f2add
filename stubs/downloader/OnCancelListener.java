// Stand-in for the file download library's cancel listener (package downloader). The callers write
// no method for it, and this stand-in has no cancel, so it declares none.
package downloader;

public interface OnCancelListener {
}
