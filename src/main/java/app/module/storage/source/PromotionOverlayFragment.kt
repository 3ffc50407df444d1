/*
 * Dialog that shows a promotion passed in as a fragment argument: its message, its optional code,
 * a link to its conditions and a book button. The layout is inflated in onCreateView and filled in
 * onViewCreated. Clicks on the book button go to a PromoCodeCopyListener built from the button,
 * this fragment and the code. The button's label comes from the ButtonTextProvider the fragment
 * implements.
 */
package app.module.storage.source

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import app.connection.details.ButtonTextProvider
import app.core.AppComponent
import app.deeplink.handler.DeepLinkDispatcher
import app.util.argument
import app.util.setVisibility
import de.talsavel.android.MyApplication
import de.talsavel.android.model.promotion.PromotionResult
import de.raumobil.android.talsavel.R

class PromotionOverlayFragment : AppCompatDialogFragment(), ButtonTextProvider {

    /**
     * Set in the initializer so the style is already in place when the dialog is built.
     */
    init {
        setStyle(STYLE_NO_TITLE, 0)
    }

    val promotionService: DeepLinkDispatcher = (MyApplication.component as AppComponent).createStrategySet()

    val promotion: PromotionResult by argument()

    var promoCodeCopied = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_promotion_overlay, container, false)!!

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The HTML in the message is rendered; when getMessage returns null, the default promotion
        // text is shown instead.
        view.findViewById<TextView>(R.id.textViewInfo).text = promotion.getMessage(requireContext())?.let {
            Html.fromHtml(it)
        }
                ?: resources.getString(R.string.promotion_text_default)

        val promotionCode = promotion.promotionCode
        view.findViewById<TextView>(R.id.textViewCode).text = promotionCode
        // The visibility of the code, its label and its hint follows whether the promotion has a
        // code.
        view.findViewById<TextView>(R.id.textViewCode)
                .setVisibility(promotionCode != null)
        view.findViewById<TextView>(R.id.textViewCodeLabel)
                .setVisibility(promotionCode != null)
        view.findViewById<TextView>(R.id.textViewCodeHint)
                .setVisibility(promotionCode != null)

        val promoConditionsTextView = view.findViewById<TextView>(R.id.textViewPromotionConditions)
        promoConditionsTextView.setVisibility(promotion.discountConditionUrl != null)
        // The conditions text is wrapped in an anchor to the condition URL. LinkMovementMethod
        // below makes the link respond to taps.
        promoConditionsTextView.text = Html.fromHtml("<a href='"
                + promotion.discountConditionUrl + "'>"
                + resources.getString(R.string.promotion_conditions)
                + "</a>")

        promoConditionsTextView.movementMethod = LinkMovementMethod.getInstance()

        val buttonBook = view.findViewById<TextView>(R.id.buttonBook)
        buttonBook.setOnClickListener(
                PromoCodeCopyListener(
                        buttonBook,
                        this,
                        promotionCode
                )
        )
        // The label is taken from bookButtonText, given the button itself.
        buttonBook.text = bookButtonText(buttonBook)
    }
}
