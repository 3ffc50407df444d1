package de.talsavel.android.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.analytics.ErrorLogger
import com.google.android.gms.maps.SupportMapFragment

/**
 * Map fragment that shows a toast instead of crashing when the map view cannot be created.
 */
open class HackMapFragment : SupportMapFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            // Any exception while building the map view is reported and shown as a toast instead
            // of crashing.
            return super.onCreateView(inflater, container, savedInstanceState)
        } catch (e: Exception) {
            Toast.makeText(requireActivity(), "Google Maps Problem", Toast.LENGTH_SHORT).show()
            ErrorLogger.report(e)
        }
        // Reached only on failure; the fragment then has no view at all.
        return null
    }
}
