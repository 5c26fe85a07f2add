/*
 * Builds Handlers on a Looper, asynchronous where requested and supported, and keeps one
 * dispatcher over the main looper.
 */
package app.mainhandler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandler {
    @JvmField
    val mainDispatcher: MainDispatcher? =
        runCatching { HandlerDispatcher(createMainHandler(Looper.getMainLooper(), true)) }.getOrNull()

    @JvmStatic
    fun createMainHandler(looper: Looper, async: Boolean): Handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && async) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On P and later, the public static createAsync is looked up and invoked with a null
            // receiver.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        } else {
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE)
            } catch (e: NoSuchMethodException) {
                return Handler(looper) // Fallback to the regular constructor
            }
            constructor.newInstance(looper, null, true)
        }
    } else {
        Handler(looper)
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
