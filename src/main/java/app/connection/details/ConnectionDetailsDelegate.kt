package app.connection.details

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import de.talsavel.android.details.ConnectionDetailsFragment2

/**
 * Kapselt die Unterschiede zwischen gespeicherten und gesuchten Verbindungen in
 * [de.talsavel.android.details.ConnectionDetailsFragment2]: Layout, Öffnen, Menü und Entfernen.
 */
interface ConnectionDetailsDelegate {

    /**
     * Both implementations inflate the same layout without attaching it to container.
     */
    fun createView(inflater: LayoutInflater, container: ViewGroup?): View

    fun openConnection()

    fun updateMenu(menu: Menu?)

    fun removeConnection()

    companion object {
        /** Ermittelt die Unterklasse, die wir für die Anwendung, aus dem Argument-Bundle, brauchen. */
        fun create(fragment: ConnectionDetailsFragment2): ConnectionDetailsDelegate {
            // "delegateKey" must be "search" or "saved"; missing arguments, a missing key or any
            // other value throw IllegalArgumentException.
            return when (fragment.arguments?.getString("delegateKey")) {
                "search" -> SearchConnectionDelegate(fragment)
                "saved" -> SavedConnectionDelegate(fragment)
                else -> throw IllegalArgumentException()
            }
        }
    }
}
