/*
 * Moves an AdvicesTextSwitcher on to its next advice and posts itself again after the switcher's
 * duration. It loops this way until the switcher is detached from its window or has no advices.
 */
package app.search.advices

import androidx.core.view.ViewCompat
import de.talsavel.android.search.advices.AdvicesTextSwitcher

class AdvicesSwitchTask(private val switcher: AdvicesTextSwitcher) : Runnable {
    override fun run() {
        if (!ViewCompat.isAttachedToWindow(switcher)) {
            // Stop executing the loop.
            return
        }
        switcher.advices?.let {
            // The index wraps around: with 3 advices, index 2 goes back to 0.
            switcher.currentIndex = (switcher.currentIndex + 1) % it.size
            switcher.setText(it[switcher.currentIndex].description)
            switcher.handler.postDelayed(this, switcher.duration)
        }
    }
}
