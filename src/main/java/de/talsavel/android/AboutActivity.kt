/*
 * Finishes itself when the up arrow is tapped. showOpenSourceLicences is public and is not called
 * from this code.
 */
package de.talsavel.android

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import de.raumobil.android.talsavel.R

/**
 * Shows the app version and, on request, the open-source licences.
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Fills the about_version format with a fixed version text. The !! throws if the layout
        // has no textViewVersion.
        findViewById<TextView>(R.id.textViewVersion)!!.text = getString(R.string.about_version, "3.28 (591)")
        // Runs after setContentView and the toolbar setup, because it is handed the decor view,
        // which by then holds the inflated layout.
        AboutActivity_ViewBinding(this, window.decorView)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled in onCreate. Any other item falls through to
        // the default handling, which decides the result.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The close button has a null listener, so tapping it only dismisses the dialog. The dialog is
     * built and shown in one chain and is not kept.
     */
    fun showOpenSourceLicences() {
        AlertDialog.Builder(this)
            .setTitle(R.string.open_source_licences)
            .setMessage(R.string.open_source_licences_text)
            .setPositiveButton(R.string.close, null)
            .show()
    }
}
