/*
 * Provides a seek bar view for choosing a maximum price. maxPrice starts at Float.MAX_VALUE,
 * meaning unknown, which leaves the bar disabled and the label untouched. When a real maximum is
 * set, the setter sizes the bar and picks a starting position near 25 in the user's currency. It
 * then refreshes the label and fires callback. getSelectedPrice turns the bar position into a
 * price, and maxPrice survives state saving through a Bundle.
 */
package de.talsavel.android.assistant.to

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.os.bundleOf

import app.analytics.CurrencyConverter
import app.analytics.CurrencyStore
import app.analytics.ExchangeRateConverter
import app.analytics.UnsupportedCurrencyConverter
import app.assistant.destinations.MaxPriceRunnable

import de.raumobil.android.talsavel.R

import org.jetbrains.anko.sdk27.listeners.__SeekBar_OnSeekBarChangeListener

class MaxPriceView(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet, 0) {

    private val currencyFormat: CurrencyStore = CurrencyStore(
        PreferenceManager.getDefaultSharedPreferences(context),
        context)

    /**
     * Edit mode (layout preview) uses UnsupportedCurrencyConverter instead of
     * ExchangeRateConverter.
     */
    private val priceScale: CurrencyConverter =
        if (isInEditMode) {
            UnsupportedCurrencyConverter
        } else {
            ExchangeRateConverter(context)
        }

    // Float.MAX_VALUE means that no maximum price is known yet; the maximum only ever grows
    var maxPrice: Float = Float.MAX_VALUE
        set(value) {
            // A value is accepted only when no maximum is known yet or it exceeds the current one,
            // e.g. from 50 a 40 is ignored and a 60 is taken. Assigning Float.MAX_VALUE disables
            // the view and skips the rest.
            if (!(field != Float.MAX_VALUE && field >= value)) {
                field = value
                isEnabled = (value != Float.MAX_VALUE)
                if (value != Float.MAX_VALUE) {
                    // The bar max is rounded up, e.g. 42.3 gives 43.
                    findViewById<SeekBar>(R.id.seekBarMaxPrice).max = Math.ceil(value.toDouble()).toInt()
                    findViewById<SeekBar>(R.id.seekBarMaxPrice).isEnabled = true
                    updatePriceText()
                    var initial =
                        priceScale.convert(25f, currencyFormat.currency) - 1
                    if (initial > value) {
                        initial = value
                    }
                    findViewById<SeekBar>(R.id.seekBarMaxPrice).progress = initial.toInt()
                    callback?.invoke()
                }
            }
        }
    var callback: (() -> Unit)? = null

    fun getSelectedPrice(): Float {
        // 10000 stands for no limit while the maximum is unknown; otherwise progress 0 maps to
        // price 1.
        return if (maxPrice == Float.MAX_VALUE) 10000f
        else (findViewById<SeekBar>(R.id.seekBarMaxPrice).progress + 1).toFloat()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val withEnabled = maxPrice != Float.MAX_VALUE
        findViewById<SeekBar>(R.id.seekBarMaxPrice).isEnabled = withEnabled
        // The label follows every move, but callback fires only when the user releases the thumb.
        findViewById<SeekBar>(R.id.seekBarMaxPrice)
            .setOnSeekBarChangeListener(__SeekBar_OnSeekBarChangeListener().apply {
                onProgressChanged { _, _, _ ->
                    updatePriceText()
                }
                onStopTrackingTouch {
                    callback?.invoke()
                }
            })
    }

    fun updatePriceText() {
        if (maxPrice != Float.MAX_VALUE) {
            val selectedPrice = getSelectedPrice()
            // Uses the default locale, so e.g. 25 with symbol € becomes "25.00 €" or "25,00 €".
            val quantity = String.format("%1\$.2f %2\$s",
                selectedPrice,
                currencyFormat.currencySymbol)
            findViewById<TextView>(R.id.textViewMaxPrice).text = resources.getString(R.string.upto, quantity)
        }
    }

    override fun onSaveInstanceState() =
        bundleOf(
            "superState" to super.onSaveInstanceState(),
            "maxPrice" to maxPrice)

    override fun onRestoreInstanceState(savedState: Parcelable?) {
        if (savedState is Bundle) {
            super.onRestoreInstanceState(savedState.getParcelable("superState"))
            // Restoring through the setter re-runs the bar setup, since the field still holds
            // Float.MAX_VALUE after construction.
            maxPrice = savedState.getFloat("maxPrice")
        } else {
            super.onRestoreInstanceState(savedState)
        }
        // MaxPriceRunnable is queued on the view's message queue to run after the restore returns.
        post(MaxPriceRunnable(this))
    }
}
