package app.analytics

import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * The InputMethodManager keeps its last served view, and with it the destroyed activity, until
 * another view takes the input focus.
 */
object LeakFixes {

    fun forApp(application: Application) {
        val inputMethodManager = application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val servedView: Field
        val nextServedView: Field
        val finishInputMethod: Method
        try {
            servedView = InputMethodManager::class.java.getDeclaredField("mServedView")
            nextServedView = InputMethodManager::class.java.getDeclaredField("mNextServedView")
            finishInputMethod = InputMethodManager::class.java.getDeclaredMethod("finishInputLocked")
            servedView.isAccessible = true
            nextServedView.isAccessible = true
            finishInputMethod.isAccessible = true
        } catch (e: Exception) {
            // This Android version has other internals: nothing to fix
            return
        }
        application.registerActivityLifecycleCallbacks(
            ActivityLeakFixer(inputMethodManager, servedView, nextServedView, finishInputMethod))
    }

    /**
     * Follows the focused view; once it is detached and the queue is idle, the input is finished if
     * the manager still serves a detached view.
     */
    class ReferenceCleaner(
        private val inputMethodManager: InputMethodManager,
        private val servedView: Field,
        private val nextServedView: Field,
        private val finishInputMethod: Method
    ) : ViewTreeObserver.OnGlobalFocusChangeListener, View.OnAttachStateChangeListener, MessageQueue.IdleHandler {

        override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
            if (newFocus == null) {
                return
            }
            oldFocus?.removeOnAttachStateChangeListener(this)
            Looper.myQueue().removeIdleHandler(this)
            newFocus.addOnAttachStateChangeListener(this)
        }

        override fun onViewAttachedToWindow(v: View) {
        }

        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            Looper.myQueue().removeIdleHandler(this)
            Looper.myQueue().addIdleHandler(this)
        }

        override fun queueIdle(): Boolean {
            try {
                val served = servedView.get(inputMethodManager) as View?
                val next = nextServedView.get(inputMethodManager) as View?
                if (served != null && served.windowVisibility == View.GONE &&
                        (next == null || next.windowVisibility == View.GONE)) {
                    finishInputMethod.invoke(inputMethodManager)
                } else {
                    // a view that took over without a focus change: follow it
                    served?.removeOnAttachStateChangeListener(this)
                    served?.addOnAttachStateChangeListener(this)
                }
            } catch (e: Exception) {
                ErrorLogger.report(e)
            }
            // run once per detach
            return false
        }
    }
}
