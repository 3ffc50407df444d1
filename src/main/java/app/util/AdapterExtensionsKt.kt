/*
 * Adds an itemCount property to any SortedList that returns size().
 */
package app.util

import androidx.recyclerview.widget.SortedList

val SortedList<*>.itemCount: Int
  get() = size()
