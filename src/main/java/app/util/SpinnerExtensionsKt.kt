/*
 * Installs adapters on a Spinner. setItems wraps the list in a FooterArrayAdapter, using item and
 * dropdown layouts resolved from theme attributes. For a ClickAwareSpinner it also enables the
 * footer. setDropDownAdapter sets the dropdown layout on a given adapter before attaching it.
 */
package app.util

import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.annotation.LayoutRes
import app.deeplink.ClickAwareSpinner
import app.deeplink.FooterArrayAdapter
import de.raumobil.android.talsavel.R

fun Spinner.setItems(items: List<Any?>,
                     @LayoutRes layout: Int = context.resolveThemeAttr(R.attr.spinnerItemRes),
                     @LayoutRes dropDownLayout: Int = context.resolveThemeAttr(R.attr.spinnerDropdownRes)) {
  val footerItem = this is ClickAwareSpinner

  val arrayItems = FooterArrayAdapter(context, layout,
                                          android.R.id.text1, items, footerItem)
  arrayItems.setDropDownViewResource(dropDownLayout)
  setAdapter(arrayItems)

  // count comes from the adapter just set, so this call must follow setAdapter.
  if (footerItem) setSelection(count)
}

fun Spinner.setDropDownAdapter(adapter: ArrayAdapter<out Any>, @LayoutRes dropDownLayout: Int) {
  adapter.setDropDownViewResource(dropDownLayout)
  setAdapter(adapter)
}
