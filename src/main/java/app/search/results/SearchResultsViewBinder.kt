/*
 * Binds a SearchModel to the results screen: progress views, empty-result texts, a suggested day
 * with its price, and the error banner. renderModel parks the progress layout's LayoutTransition
 * in the view tag and builds a RetryRunnable on the injected handler that restores it. It then
 * draws the state without animation. When a terminated search comes back empty, showState may ask
 * priceFinder for prices through a PriceListConsumer that receives this binder. When prices are
 * passed in, it fills the suggested-day text instead. Each view's visibility is then set from the
 * model, animated when withAnimation is true.
 */
package app.search.results

import android.animation.LayoutTransition
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.deeplink.RetryRunnable
import app.module.network.request.CancellableSearchCallback
import app.util.disposeOn
import app.util.repeatChar
import app.util.setVisibility
import com.google.auto.factory.AutoFactory
import com.google.auto.factory.Provided
import com.trello.navi.Event
import de.talsavel.android.api.search.OutboundNotFoundException
import de.talsavel.android.model.PriceInfo
import de.raumobil.android.talsavel.R
import java.net.UnknownHostException
import kotlin.jvm.internal.Ref
import org.threeten.bp.format.DateTimeFormatter

@AutoFactory
class SearchResultsViewBinder(
    val v: View,
    val priceFinder: PriceFinder?,
    @Provided val handler: Handler,
    @Provided val dateFormat: DateTimeFormatter
) {

    /**
     * Builds the empty-results text and the drawable for the go-to-day button.
     */
    val bannerBuilder = EmptyResultsPresenter()

    fun renderModel(model: SearchModel) {
        // Park the layout transition in the view's tag while the new state is applied
        val layoutProgress = v.findViewById<LinearLayout>(R.id.layoutProgress)
        val layoutTransition = layoutProgress?.layoutTransition
        if (layoutProgress != null && layoutTransition != null) {
            // While layoutTransition is null, this layout does not animate child changes. The tag
            // keeps the transition so the restore block can find it from the view alone.
            layoutProgress.layoutTransition = null
            layoutProgress.tag = layoutTransition
        }
        // Put the parked transition back on the next handler pass
        val task = RetryRunnable(handler, 1) {
            val layoutProgressDelayed = v.findViewById<LinearLayout>(R.id.layoutProgress)
            val savedTransition = layoutProgressDelayed?.tag as? LayoutTransition
            if (savedTransition != null) {
                // enableTransitionType exists only from API 16. CHANGING is off by default, so it
                // is switched on before the transition is reattached.
                if (Build.VERSION.SDK_INT >= 16) {
                    @Suppress("MagicNumber")
                    savedTransition.enableTransitionType(LayoutTransition.CHANGING)
                }
                layoutProgressDelayed?.layoutTransition = savedTransition
            }
        }
        task.run()
        // The state is drawn without animation and with no prices, so an empty result can start a
        // price lookup.
        showState(model, false, null)
    }

    @Suppress("MagicNumber")
    fun showState(model: SearchModel, withAnimation: Boolean, prices: PriceInfo?) {
        // Empty means the search has terminated and the filtered results hold nothing.
        // model.search must be a CancellableSearchCallback, or this cast throws
        // ClassCastException.
        val empty = (model.search as CancellableSearchCallback).hasTerminated() && model.resultsFilter.isEmpty()
        // Inside with, this is the Resources object, which is why the consumer below gets the
        // labelled this@SearchResultsViewBinder.
        with(v.resources) {
            val showTwoLines = getBoolean(R.bool.showTwoEmptyViews)
            if (empty) {
                // Prices are fetched only when none were passed in, the resources ask for two
                // empty views, and a priceFinder exists.
                if (prices == null && showTwoLines) {
                    val finder = priceFinder
                    if (finder != null) {
                        val result = Ref.BooleanRef()
                        // ErrorResumeFunction supplies a replacement source for lookup errors, and
                        // the subscription is disposed when the finder's lifecycle sees DESTROY.
                        finder.pricesManager.getPrices(model)
                            .onErrorResumeNext(ErrorResumeFunction())
                            .subscribe(PriceListConsumer(finder, model, this@SearchResultsViewBinder, result))
                            .disposeOn(finder.lifecycleComponent, Event.DESTROY)
                        // result.element is read straight after subscribe, so only a consumer that
                        // ran synchronously can have set it; if it did, the rest of this pass is
                        // skipped.
                        if (result.element) {
                            return
                        }
                    }
                } else if (prices != null) {
                    val suggestedDay = v.findViewById<TextView>(R.id.textViewSuggestedDay)
                    val context = v.context
                    // The suggested LocalDate is stored on the view itself through its tag.
                    suggestedDay.tag = prices.date.toLocalDate()

                    val formattedDate = dateFormat.format(prices.date.toLocalDate())
                    suggestedDay.text = Html.fromHtml(
                        context.getString(
                            R.string.suggested_day_format,
                            prices.price,
                            prices.currencySymbol,
                            // Spaces become non-breaking spaces, characters are joined by zero-width no-break spaces
                            buildString {
                                // For example, "5 May" becomes 5, FEFF, NBSP, FEFF, M, FEFF, a,
                                // FEFF, y, so the date stays on one line. No FEFF follows the last
                                // character.
                                for (i in formattedDate.indices) {
                                    append(if (formattedDate[i] == ' ') '\u00A0' else formattedDate[i])
                                    if (i != formattedDate.length - 1) {
                                        append('\uFEFF')
                                    }
                                }
                            }
                        )
                    )

                    val builder = SpannableStringBuilder()
                    // Two line breaks put the button below the suggestion. The ImageSpan then
                    // draws the button drawable in place of the goToDay characters.
                    builder.repeatChar(2, '\n')
                    val goToDay = context.getString(R.string.go_to_day, formattedDate)
                    val button = bannerBuilder.createButtonDrawable(
                        context,
                        R.drawable.ic_action_lightbuld,
                        goToDay
                    )
                    builder.append(goToDay, ImageSpan(button), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    suggestedDay.append(builder)
                }
                val textViewNoResults = v.findViewById<TextView>(R.id.textViewNoResults)

                bannerBuilder.updateEmptyText(model.resultsFilter, textViewNoResults)
            }

            v.findViewById<TextView>(R.id.textViewNoResults).setVisibility(
                empty,
                withAnimation
            )
            // The suggested day shows only for an empty result that has prices, and only when the
            // resources ask for two empty views.
            v.findViewById<TextView>(R.id.textViewSuggestedDay).setVisibility(
                empty && prices != null && showTwoLines,
                withAnimation
            )
            v.findViewById<ProgressBar>(R.id.progressSpinner).setVisibility(
                model.finished,
                withAnimation
            )
            // The progress layout stays visible until the search terminates; the spinner follows
            // model.finished.
            v.findViewById<LinearLayout>(R.id.layoutProgress).setVisibility(
                !model.search.hasTerminated(),
                withAnimation,
                true
            )
            v.findViewById<TextView>(R.id.textViewDate).setVisibility(
                !model.finished,
                withAnimation
            )
            val hasError = model.error != null
            if (hasError) {
                // The first matching exception type wins; any other error gets search_error_press.
                val textRes = when (model.error) {
                    is UnknownHostException -> R.string.search_error_no_internet
                    is OutboundNotFoundException -> R.string.search_error_didnt_find_outbound
                    else -> R.string.search_error_press
                }
                v.findViewById<TextView>(R.id.textViewError)
                    .setText(textRes)
                // The error layout is clickable for every error except OutboundNotFoundException.
                v.findViewById<LinearLayout>(R.id.layoutError)
                    .isClickable = model.error !is OutboundNotFoundException
            }
            // With no error the layout is hidden, and the text set by an earlier error stays in
            // place.
            v.findViewById<LinearLayout>(R.id.layoutError).setVisibility(hasError, withAnimation)
        }
    }
}
