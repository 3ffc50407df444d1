// Stand-in for Anko (org.jetbrains.anko), which the registry does not serve; only the members the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Context and view helpers, intent starters and background tasks in the shape of Anko's. The async
 * helpers differ from Anko in which threads run the tasks and in how failures surface.
 */
class AnkoException(message: String = "") : RuntimeException(message)

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)

val Context.layoutInflater: LayoutInflater
    get() = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

fun Context.email(email: String, subject: String, text: String): Boolean {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, text)
    if (intent.resolveActivity(packageManager) == null) return false
    startActivity(intent)
    return true
}

var TextView.textResource: Int
    get() = throw AnkoException("textResource has no getter")
    set(value) = setText(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundResource: Int
    get() = throw AnkoException("backgroundResource has no getter")
    set(value) = setBackgroundResource(value)

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Anko runs tasks on a pool of twice the processor count, but this pool grows without bound, and
 * its daemon threads do not keep the JVM alive.
 */
private val asyncExecutor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }

/**
 * With no handler, a task that throws makes the returned Future fail here. Anko's default handler
 * prints the stack trace, and with a null handler Anko's Future completes normally.
 */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return asyncExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            exceptionHandler?.invoke(t) ?: throw t
        }
    }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    runOnMainThread { f(receiver) }
    return true
}

internal fun runOnMainThread(f: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post(f)
}

interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) = throw UnsupportedOperationException()
    override fun removeView(view: View) = throw UnsupportedOperationException()
}

open class AnkoContextImpl<T>(override val ctx: Context) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        check(myView == null) { "View is already set: $myView" }
        myView = view
    }
}

fun <T> T.createAnkoContext(ctx: Context, init: AnkoContext<T>.() -> Unit): AnkoContext<T> =
    AnkoContextImpl<T>(ctx).apply(init)

fun ViewManager.verticalLayout(init: LinearLayout.() -> Unit): LinearLayout =
    ankoView({ LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit): TextView =
    ankoView(::TextView, 0) { setText(text); init() }

fun ViewManager.textView(@StringRes text: Int): TextView = ankoView(::TextView, 0) { setText(text) }

fun ViewManager.view(init: View.() -> Unit): View = ankoView(::View, 0, init)
