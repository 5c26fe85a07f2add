package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A future that accepts listeners to be run on a given executor.
 */
public interface CallbackFuture<V> extends Future<V> {

    /**
     * Registers a listener that is run on the given executor.
     */
    void addListener(Runnable listener, Executor exec);

}
