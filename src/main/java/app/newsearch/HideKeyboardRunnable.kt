/*
 * Hides the soft keyboard for the search form's window, but only while the fragment's view still
 * exists.
 */
package app.newsearch

import app.core.BaseFragment
import de.talsavel.android.newsearch.NewSearchFormLayout
import de.raumobil.android.talsavel.R

internal class HideKeyboardRunnable(
    private val fragment: BaseFragment,
    private val newSearchFragment: NewSearchFragment
) : Runnable {
    override fun run() {
        // NewSearchFragment passes itself for both arguments, so this checks the same fragment it
        // then uses.
        if (fragment.view != null) {
            val layout = newSearchFragment.requireView()
                .findViewById<NewSearchFormLayout>(R.id.layoutNewSearch)
            newSearchFragment.imm.hideSoftInputFromWindow(layout.windowToken, 0)
        }
    }
}
