// Stand-in for Anko (org.jetbrains.anko), which the registry does not serve; only the members the app calls.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val ctx = AnkoInternals.getContext(this).let { if (theme != 0) ContextThemeWrapper(it, theme) else it }
    val view = factory(ctx)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
