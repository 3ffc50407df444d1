package app.assistant.destinations

import de.talsavel.android.assistant.to.MaxPriceView

/**
 * Runnable wrapper that calls MaxPriceView.updatePriceText on the held view.
 */
class MaxPriceRunnable(private val maxPriceView: MaxPriceView) : Runnable {
    override fun run() {
        maxPriceView.updatePriceText()
    }
}
