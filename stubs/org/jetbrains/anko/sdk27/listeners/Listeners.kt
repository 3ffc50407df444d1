// Stand-in for Anko (org.jetbrains.anko), which the registry does not serve; only the members the app calls.
package org.jetbrains.anko.sdk27.listeners

import android.view.View
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.SeekBar

/**
 * Builds selection and seek-bar listeners from optional blocks. Anko's versions also take blocks
 * for onNothingSelected and onStartTrackingTouch, but here those two callbacks do nothing.
 */
fun AdapterView<out Adapter>.onItemSelectedListener(init: __AdapterView_OnItemSelectedListener.() -> Unit) =
    setOnItemSelectedListener(__AdapterView_OnItemSelectedListener().apply(init))

class __AdapterView_OnItemSelectedListener : AdapterView.OnItemSelectedListener {
    private var onItemSelected: ((AdapterView<*>?, View?, Int, Long) -> Unit)? = null

    fun onItemSelected(listener: (AdapterView<*>?, View?, Int, Long) -> Unit) {
        onItemSelected = listener
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        onItemSelected?.invoke(parent, view, position, id)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

class __SeekBar_OnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
    private var onProgressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null
    private var onStopTrackingTouch: ((SeekBar?) -> Unit)? = null

    fun onProgressChanged(listener: (SeekBar?, Int, Boolean) -> Unit) {
        onProgressChanged = listener
    }

    fun onStopTrackingTouch(listener: (SeekBar?) -> Unit) {
        onStopTrackingTouch = listener
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        onProgressChanged?.invoke(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        onStopTrackingTouch?.invoke(seekBar)
    }
}
