// Stand-in for Anko (org.jetbrains.anko), which the registry does not serve; only the members the app calls.
package org.jetbrains.anko.design

import android.view.ViewManager
import com.google.android.material.tabs.TabLayout
import org.jetbrains.anko.custom.ankoView

fun ViewManager.tabLayout(init: TabLayout.() -> Unit): TabLayout = ankoView(::TabLayout, 0, init)
