// Stand-in for the file download library's error report (package downloader): a server error is an
// HTTP status of 400 or more, a connection error an I/O failure.
package downloader;

public class DownloadError {

    private final boolean serverError;
    private final boolean connectionError;
    private final int responseCode;

    DownloadError(boolean serverError, boolean connectionError, int responseCode) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.responseCode = responseCode;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    @Override
    public String toString() {
        return "DownloadError{serverError=" + serverError + ", connectionError=" + connectionError
                + ", responseCode=" + responseCode + "}";
    }
}
