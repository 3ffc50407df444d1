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
import app.util.extraProperty
import app.util.getSupportFragmentManager
import b.a.a.o
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import d.d.a.a.i.b.e_2
import d.d.a.a.i.b.f_2
import app.map.api.i_2
import de.raumobil.android.talsavel.R

class MapActivity : o() {

    /**
     * All three extras are optional, so the activity can start without any of them.
     */
    private val camera: CameraPosition by extraProperty(optional = true)

    private val markers: List<f_2> by extraProperty(optional = true)

    private val lines: List<d.d.a.a.i.b.i_2> by extraProperty(optional = true)

    lateinit var analyticsHelper: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analyticsHelper = (MyApplication.applicationComponent as AppComponent).handlerProvider.get()
        setContentView(R.layout.activity_map)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        a(toolbar)
        // Throws if no action bar is set. This relies on the toolbar having been set just above.
        with(h()!!) {
            c(true)
            f(true)
        }

        val options = GoogleMapOptions()
        val position = options.l()
        if (position != null) {
            options.d_3 = position
        }
        val map = i_2.newInstance(options)
        val transaction = getSupportFragmentManager(this).a()
        val record = transaction as b.l.a.a_2
        record.a(R.id.layoutContent1, map, null)
        record.a(false)
        map.getMapAsync(MapReadyCallback(map, Handler(), MapReadyAdapter(this)))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up closes this activity instead of navigating to a parent.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, so each return to the foreground counts as a new screen view.
        analyticsHelper.trackScreen("Karte")
    }

    private fun e_2.buildGeoIntent(): Intent {
        val target = a()
        // For target 52.5 and 13.4 with label Stop, the URI is geo:52.5,13.4?q=52.5%2C13.4(Stop).
        // The comma is encoded and the parentheses are kept.
        val label = Uri.encode("${target.a},${target.b}(${d()})")
        val uri = Uri.parse("geo:${target.a},${target.b}?q=$label")
        return Intent(Intent.ACTION_VIEW, uri)
    }
}
