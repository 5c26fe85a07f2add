/*
 * Holds the single shared OnCancelListener instance; the private constructor blocks any other.
 */
package app.quran;

import downloader.OnCancelListener;

public final class SingletonHolder implements OnCancelListener {
    public static final SingletonHolder INSTANCE = new SingletonHolder();

    private SingletonHolder() {
    }
}
