/*
 * Adapts an Android Handler to MainDispatcher: dispatch queues each block with Handler.post, so it
 * runs later on the handler's thread, never inline.
 */
package app.mainhandler

import android.os.Handler

/**
 * A MainDispatcher that posts each block to the given handler, so it runs on that handler's
 * looper (the main looper for MainHandler.mainDispatcher).
 */
class HandlerDispatcher(private val handler: Handler) : MainDispatcher() {
    override fun dispatch(block: Runnable) {
        handler.post(block)
    }
}
