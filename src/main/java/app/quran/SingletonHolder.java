package app.quran;

import app.common.Marker;

/**
 * INSTANCE is the only instance, since the constructor is private.
 */
public final class SingletonHolder implements Marker {
    public static final SingletonHolder INSTANCE = new SingletonHolder();

    private SingletonHolder() {
    }
}
