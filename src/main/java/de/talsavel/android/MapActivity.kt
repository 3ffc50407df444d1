/*
 * Shows a map on its own screen, with an up button that finishes the activity. The camera
 * argument, when present, sets the initial view. The SupportMapFragment goes into layoutContent1,
 * and getMapAsync passes the ready map to a MapReadyCallback along with a MapReadyAdapter built
 * from this activity. Each onStart records a screen view.
 */
package de.talsavel.android

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.analytics.AnalyticsTracker
import app.core.AppComponent
import app.core.MapReadyAdapter
import app.deeplink.MapReadyCallback
import app.util.argument
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import de.raumobil.android.talsavel.R

class MapActivity : AppCompatActivity() {

    /**
     * Read through argument(); when absent it is null and the map keeps its default camera.
     */
    val camera: CameraPosition? by argument()

    val markers: List<MarkerOptions>? by argument()

    val lines: List<PolylineOptions>? by argument()

    lateinit var analyticsHelper: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analyticsHelper = (MyApplication.component as AppComponent).analyticsTrackerProvider.get()
        setContentView(R.layout.activity_map)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        with(supportActionBar!!) {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        val options = GoogleMapOptions()
        val position = camera
        if (position != null) {
            options.camera(position)
        }
        val map = SupportMapFragment.newInstance(options)
        supportFragmentManager.beginTransaction().replace(R.id.layoutContent1, map).commit()
        map.getMapAsync(MapReadyCallback(map, Handler(), MapReadyAdapter(this)))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen from another app records it again.
        analyticsHelper.trackScreen("Karte")
    }

    fun Marker.buildGeoIntent(): Intent {
        val target = position
        // For a marker at 52.5,13.4 titled Stop, the label becomes 52.5%2C13.4(Stop), because
        // Uri.encode escapes the comma but keeps the parentheses; a null title appears as (null).
        val label = Uri.encode("${target.latitude},${target.longitude}(${title})")
        val uri = Uri.parse("geo:${target.latitude},${target.longitude}?q=$label")
        return Intent(Intent.ACTION_VIEW, uri)
    }
}
