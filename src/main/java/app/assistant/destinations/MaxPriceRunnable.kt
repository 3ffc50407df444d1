package app.assistant.destinations

import de.talsavel.android.assistant.to.MaxPriceView

/**
 * Runnable wrapper that calls MaxPriceView.refreshPriceText on the held view.
 */
class MaxPriceRunnable(private val maxPriceView: MaxPriceView) : Runnable {
    override fun run() {
        MaxPriceView.refreshPriceText(maxPriceView)
    }
}
