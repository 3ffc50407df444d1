/*
 * Handles a tap on the promotion overlay's code. It copies the promo code, if there is one, to the
 * system clipboard under a localized label. It then starts the promotion dispatch for the
 * overlay's deep link and marks the code as copied on the fragment. The fragment must be attached
 * to an activity that is a NaviComponent, because both its context and its activity are used.
 */
package app.module.storage.source

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.launchOnEvent
import com.trello.navi.NaviComponent
import de.raumobil.android.talsavel.R

class PromoCodeCopyListener(
    private val promoCodeView: TextView,
    private val fragment: PromotionOverlayFragment,
    private val promoCode: String?
) : View.OnClickListener {
    override fun onClick(view: View) {
        // With a null code nothing is copied, but the dispatch and the copied flag below still
        // happen.
        promoCode?.also {
            val clip = ClipData.newPlainText(
                fragment.requireContext().resources.getString(R.string.promotion_code_label),
                promoCode
            )
            val clipboard = promoCodeView.context
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(clip)
        }
        // The cast throws if the hosting activity is not a NaviComponent; by then the clipboard
        // has already been set.
        val activity = fragment.activity as NaviComponent
        // The dispatch is cancelled when the activity is destroyed; its errors are reported.
        activity.launchOnEvent(reportErrors = true) {
            fragment.promotionService.dispatch(
                context = fragment.activity!!,
                deepLink = fragment.promotion.deepLink,
                connectionResult = fragment.promotion.connections?.firstOrNull(),
                isAppFixDeeplink = fragment.promotion.connections?.size ?: 0 > 1
            )
        }
        fragment.promoCodeCopied = true
    }
}
