/*
 * A LinearLayout row that shows one connection's company and date, its stops, its price and an
 * optional book button, and can expand the stops list. The constructor pulls formatters, the Otto
 * bus and the deep link dispatcher from the application component, and bindConnection fills the
 * child views and stores the deep link as the view's tag. While attached, the row is registered on
 * the bus, and a SummaryDeepLinkEvent whose deep link equals that tag switches the book button to
 * the check icon. A click on the company/date area runs updateExpandArrow. That method uses
 * transitionView, which this class never assigns, so it must be set before the first click.
 */
package de.talsavel.android.details.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AppComponent
import app.core.BaseActivity
import app.connection.details.listeners.ConnectionDetailFormatter
import app.connection.details.listeners.DeepLinkClickListener
import app.details.marker.PriceSpanFormatter
import app.details.marker.hasSteps
import app.deeplink.handler.DeepLinkDispatcher
import app.deeplink.TransitionHelper
import app.util.setCompoundDrawableRes
import app.util.setVisibility
import app.util.sharedInstance
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import de.talsavel.android.MyApplication
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.events.SummaryDeepLinkEvent
import de.raumobil.android.talsavel.R
import org.threeten.bp.format.DateTimeFormatter

class ConnectionSummarySubItemLayout :
    LinearLayout,
    ConnectionDetailFormatter {

    lateinit var activity: BaseActivity

    lateinit var dateFormat: DateTimeFormatter

    lateinit var timeFormat: DateTimeFormatter

    lateinit var priceFormatter: PriceSpanFormatter

    lateinit var bus: Bus

    lateinit var outboundLinkHelper: DeepLinkDispatcher

    lateinit var transitionView: ViewGroup

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // In the layout editor preview the component is not read, so the lateinit fields stay
        // unset; the attach and detach hooks skip the bus for the same reason.
        if (isInEditMode) return

        val component = MyApplication.component as AppComponent
        dateFormat = component.createLocaleFormatter()
        timeFormat = component.createDateFormatter()
        priceFormatter = component.createPriceSpanFormatter()
        bus = component.eventBusProvider.get()
        outboundLinkHelper = component.createStrategySet()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This pairs with the unregister in onDetachedFromWindow, so bus events reach this row
        // only while it is attached.
        if (!isInEditMode) bus.register(this)
    }

    @Subscribe
    fun onDeepLinkEvent(event: SummaryDeepLinkEvent) {
        // The tag holds the deep link set at the end of bindConnection, so of all rows on the bus
        // only the one bound to that link changes its icon.
        if (tag == event.deepLink) {
            with(findViewById<Button>(R.id.buttonBook)) {
                setCompoundDrawableRes(
                    R.drawable.ic_action_check
                )
            }
        }
    }

    override fun onDetachedFromWindow() {
        if (!isInEditMode) bus.unregister(this)
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Setting a listener makes the view clickable, but bindConnection resets isClickable
        // afterwards, so the toggle fires only for connections with steps.
        findViewById<LinearLayout>(R.id.layoutCompanyDateStops).setOnClickListener {
            updateExpandArrow()
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindConnection(
            connection: ConnectionResult,
            deepLink: String?,
            isPlatform: Boolean,
            combineHintDisplayable: Boolean,
            isFirst: Boolean,
            originalConnection: ConnectionResult?
    ) {
        // Company, date, expand arrow
        with(findViewById<TextView>(R.id.textViewCompanyDate)) {
            text = StringBuilder().apply {
                append(connection.displayName)
                append(", ")
                append(connection.departure?.format(dateFormat))
            }.toString()
            setTextColor(connection.parseColor())
            // The chevron goes in the right slot, index 2 of compoundDrawables, which
            // updateExpandArrow later animates.
            setCompoundDrawablesWithIntrinsicBounds(
                getConnectionIcon(connection),
                null,
                getChevronDrawable(connection.hasSteps()),
                null
            )
        }

        // Stops
        findViewById<ConnectionStopsLayout>(R.id.layoutStopsParent)
                .setupWithConnection(connection)

        // Price
        with(findViewById<TextView>(R.id.textViewPrice)) {
            text = priceFormatter.formatPrice(connection, showUndiscounted = true)
        }

        // Book button
        with(findViewById<Button>(R.id.buttonBook)) {
            // Without a deep link the button is hidden. With one, platform links get the check
            // icon and other links get the store icon.
            if (deepLink != null) {
                setVisibility(true)
                setCompoundDrawableRes(
                    if (isPlatform) {
                        R.drawable.ic_action_check
                    } else {
                        R.drawable.ic_action_local_grocery_store
                    }
                )
                setOnClickListener(
                    DeepLinkClickListener(
                            this@ConnectionSummarySubItemLayout,
                            deepLink,
                            isPlatform,
                            connection,
                            originalConnection,
                            isFirst
                    )
                )
            } else {
                setVisibility(false)
            }
        }

        // Combine Hint
        findViewById<TextView>(R.id.textViewCombineHint).setVisibility(
            combineHintDisplayable && deepLink == null
        )

        // Expandable only when the connection has steps
        with(findViewById<LinearLayout>(R.id.layoutCompanyDateStops)) {
            isClickable = connection.hasSteps()
        }

        // This is set last and read by onDeepLinkEvent to match events to this row.
        tag = deepLink
    }

    fun updateExpandArrow() {
        // Below KitKat the stops list changes without a transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionHelper.animateLayoutChange(transitionView)
        }

        // Toggle the stops list
        findViewById<ConnectionStopsLayout>(R.id.layoutStopsParent).toggleExpanded()

        // Rotate arrow
        with(findViewById<TextView>(R.id.textViewCompanyDate)) {
            val expanded = this@ConnectionSummarySubItemLayout
                    .findViewById<ConnectionStopsLayout>(R.id.layoutStopsParent).expanded
            // tag_rotated remembers the last animated state and starts as null, which never equals
            // a Boolean. For example, the first expand sees expanded = true and tag = null, so it
            // animates to 10000 and stores true.
            if (expanded != getTag(R.id.tag_rotated) as? Boolean) {
                compoundDrawables[2]?.let {
                    // Drawable levels range from 0 to 10000, so the animation runs the chevron
                    // between its two extremes.
                    ObjectAnimator.ofInt(it, "level", if (expanded) 10_000 else 0).apply {
                        interpolator = sharedInstance
                        start()
                    }
                    // The tag is updated only when a right drawable exists, so without a chevron
                    // the state is never recorded.
                    setTag(R.id.tag_rotated, expanded)
                }
            }
        }
    }
}
