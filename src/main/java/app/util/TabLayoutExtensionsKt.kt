/*
 * Creates a tab, sets its text and appends it to the TabLayout.
 */
package app.util

import com.google.android.material.tabs.TabLayout

fun TabLayout.addTabWithText(text: CharSequence) {
  val tab = newTab()
  tab.text = text
  addTab(tab)
}
