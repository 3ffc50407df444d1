/*
 * Handles a tap on a parameter row by opening a new DeepLinkAnalysisFragment whose "args" string
 * is the tapped value.
 */
package app.connection.details

import android.os.Bundle
import android.view.View
import android.widget.AdapterView

class DeepLinkItemClickListener(
    private val fragment: DeepLinkAnalysisFragment,
    private val parameters: List<DeepLinkAnalysisFragment.Parameter>
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val parameter = parameters[position].value
        val baseActivity = fragment.baseActivity
        val screen = DeepLinkAnalysisFragment()
        val bundle = Bundle().apply { putString("args", parameter) }
        // The tag embeds the value, so different values get different tags.
        baseActivity.addFragment(screen, bundle, "deeplink$parameter")
    }
}
