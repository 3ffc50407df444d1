/*
 * Shows a deeplink string and lists its query parameters, one row per value with name and value on
 * separate lines. Tapping a row opens another instance of this screen for that value, so nested
 * links can be inspected level by level. The adapter and the click listener receive the same list,
 * so a row position indexes the matching Parameter.
 */
package app.connection.details

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.deeplink.ArgsFragment
import de.raumobil.android.talsavel.R

/**
 * Screen, der einen Deeplink und seine Query-Parameter anzeigt
 */
class DeepLinkAnalysisFragment : ArgsFragment<String>(R.layout.fragment_deeplink_analysis, 0) {

    override fun getAnalyticsScreenName(): String? = null

    override fun getTitle(context: Context): CharSequence = "Deeplink"

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val url = args
        val textView = requireView().findViewById<TextView>(R.id.textViewUrl)
        textView.text = url


        val parameters: List<Parameter>
        val uri = Uri.parse(url)
        // Android throws UnsupportedOperationException here for non-hierarchical URIs such as
        // "mailto:x".
        // Such a URI is therefore not queried, and the screen lists no parameters for it.
        val names: Set<String> = if (uri.isHierarchical) uri.queryParameterNames else emptySet()
        val tmpParams = ArrayList<Parameter>()
        for (name in names) {
            // Repeated names yield every value, so "?a=1&a=2" gives two rows, "a / 1" and "a / 2".
            val values: List<String> = uri.getQueryParameters(name)
            tmpParams.addAll(values.map { value -> Parameter(name, value) })
        }
        parameters = tmpParams

        val listView = requireView().findViewById<ListView>(R.id.listView)
        // ArrayAdapter with simple_list_item_1 displays each item's toString(), which is
        // Parameter.toString().
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, parameters)
        requireView().findViewById<ListView>(R.id.listView)
            .onItemClickListener = DeepLinkItemClickListener(this, parameters)
    }

    /**
     * The name is held only for the row text; a click forwards just the value.
     */
    class Parameter(val name: String, val value: String) {
        override fun toString(): String {
            return "$name\n$value"
        }
    }
}
