/*
 * Bundles two views, a hint, a target NewSearchFragment and a request code; data-class equality
 * compares all five.
 */
package de.talsavel.android.model.events

import android.view.View
import app.newsearch.NewSearchFragment

data class ShowStationSearchEvent(
  val box: View,
  val editText: View,
  val hint: String,
  val targetFragment: NewSearchFragment,
  val requestCode: Int
)
