/*
 * Subclasses implement dispatch to run a given Runnable on their thread.
 */
package app.mainhandler

/**
 * Runs blocks on the main thread. MainHandler.mainDispatcher holds the one the app uses.
 */
abstract class MainDispatcher {
    abstract fun dispatch(block: Runnable)
}
