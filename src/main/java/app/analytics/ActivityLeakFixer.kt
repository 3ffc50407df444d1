/*
 * Activity lifecycle callback that, whenever an activity is created, builds a
 * LeakFixes.ReferenceCleaner from the InputMethodManager and the reflected fields and method
 * passed in, and registers it as a global focus-change listener on that activity's root view.
 */
package app.analytics

import android.app.Activity
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import app.analytics.animation.EmptyActivityLifecycleCallbacks
import java.lang.reflect.Field
import java.lang.reflect.Method

internal class ActivityLeakFixer(
    private val inputMethodManager: InputMethodManager,
    private val servedView: Field,
    private val nextServedView: Field,
    private val finishInputMethod: Method
) : EmptyActivityLifecycleCallbacks() {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val referenceCleaner = LeakFixes.ReferenceCleaner(inputMethodManager, servedView, nextServedView, finishInputMethod)
        activity.window.decorView.rootView.viewTreeObserver.addOnGlobalFocusChangeListener(referenceCleaner)
    }
}
