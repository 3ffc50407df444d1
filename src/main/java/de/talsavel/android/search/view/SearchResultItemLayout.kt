/*
 * Binds one search result row, from either a live ConnectionResult or a SavedConnection, into its
 * text views and the company color bar. setConnection and setSavedConnection are the two entry
 * points. Each fills times, stops, travel time, price, company label and colors through shared
 * private helpers. The colors and weights lists are reused across calls and cleared before each
 * fill, so rows recycled in a list do not keep old segments. The formatters and lists are only
 * created outside edit mode, so the setters assume a real runtime and views already bound in
 * onFinishInflate.
 */
package de.talsavel.android.search.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife

import de.talsavel.android.MyApplication
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.saved.SavedConnection
import de.talsavel.android.view.CompanyColorsView
import de.raumobil.android.talsavel.R

import app.core.AppComponent
import app.analytics.CurrencyFormatter
import app.analytics.DateTimeFormats
import app.analytics.FeatureFlags
import app.analytics.TimeTextFormatter
import app.details.marker.PriceSpanFormatter
import app.search.results.ConnectionRules
import app.search.results.TransportIconProvider
import app.time.ConnectionTimeFormatter
import app.util.appendDrawable
import app.util.dpToPx
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.getString
import app.util.setCompoundDrawables
import app.util.setFullBounds
import app.util.setVisibility

import org.apache.commons.collections.primitives.ArrayIntList

class SearchResultItemLayout(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0), ConnectionRules {
    /**
     * Holds the type of the last bound connection; only the two public setters write it.
     */
    var connectionType: Int = 0
        private set

    /**
     * Scratch list shared by both setColors overloads and cleared before reuse; the colors go
     * pairwise with the weights at the same index.
     */
    private lateinit var colors: ArrayIntList
    private lateinit var weights: ArrayIntList

    internal lateinit var priceFormatter: PriceSpanFormatter
    internal lateinit var timeHelper: ConnectionTimeFormatter

    lateinit var chevronRight: Drawable

    lateinit var timeFormat: TimeTextFormatter
    lateinit var flagsHelper: FeatureFlags
    private val iconProvider: TransportIconProvider
    private val passengerIcon: Drawable

    lateinit var textViewPrice: TextView
    lateinit var textViewCompany1: TextView
    lateinit var textViewFrom: TextView
    lateinit var textViewTo: TextView

    lateinit var textViewTimes: TextView
    lateinit var textViewTravelTime: TextView

    lateinit var viewColors: CompanyColorsView

    lateinit var textViewAd: TextView

    init {
        val passengerDrawable = this.context.getDrawableCompat(R.drawable.ic_detail_person_black)
        passengerDrawable.setFullBounds()

        // The 2dp bottom inset lifts the person icon when it is drawn as an ImageSpan inside the
        // price text.
        passengerIcon = InsetDrawable(passengerDrawable, 0, 0, 0, dpToPx(this.context, 2f)).apply {
            setFullBounds()
        }

        iconProvider = TransportIconProvider(this.context)

        // The layout editor preview skips the application component, so the lateinit formatters
        // and lists stay unset there and the setters would fail if called.
        if (!isInEditMode) {
            colors = ArrayIntList()
            weights = ArrayIntList()
            val component = MyApplication.component as AppComponent
            timeFormat = component.createFormatter()
            timeHelper = ConnectionTimeFormatter(component.createFormatter())
            priceFormatter = component.createPriceSpanFormatter()
            flagsHelper = component.featureFlagsProvider.get()
        }
    }

    /**
     * Walks the step tree depth first, adding one color and one weight per leaf step. Nested
     * results pass their own color down as the fallback. For example, a result with steps bus (30
     * min), foot and train (60 min), each without sub-steps, yields two entries with weights 30
     * and 60; the foot step is skipped.
     */
    private fun collectColors(sr: ConnectionResult, inheritedColor: Int, list: ArrayIntList, weightList: ArrayIntList) {
        val color = sr.parseColor()
        val steps = sr.steps
        if (steps != null && !steps.isEmpty()) {
            val count = steps.size
            for (i in 0 until count) {
                val c = steps.get(i)
                // type 4 steps are left out of the color bar
                if (c.connectionType != ConnectionResult.TYPE_FOOT) {
                    collectColors(c, color, list, weightList)
                }
            }
        } else {
            // A leaf color of 0 means none was parsed, so the parent's color is used instead.
            list.add(if (0 != color) color else inheritedColor)
            weightList.add(durationInMinutes(sr))
        }
    }

    /**
     * A null name becomes empty text. An inexact stop is shown as given. An exact stop gets its
     * part before the first comma in bold.
     */
    private fun formatStopName(stopName: String?, exact: Boolean): CharSequence {
        if (null == stopName) return ""
        if (!exact) {
            return stopName
        }

        val spannableString = SpannableString(stopName)
        var len = stopName.indexOf(",")
        // If there is no comma, or the comma is the first character, the whole name is bolded. For
        // example, "Berlin, Hbf" bolds only "Berlin".
        if (len <= 0) len = spannableString.length
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, len, 0)
        return spannableString
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        if (!isInEditMode) {
            ButterKnife.bind(this, this)

            // Setting the price view as selected lets views such as a marquee TextView react to
            // the selected state.
            textViewPrice.setSelected(true)
        }
    }

    private fun setColors(sr: ConnectionResult) {
        // Resets the bar to one transparent segment first, so it shows empty if the tree adds no
        // leaf.
        viewColors.setColorsAndWeights(DEFAULT_COLORS, DEFAULT_WEIGHTS)

        val c1 = colors
        val w = weights
        c1.clear()
        w.clear()

        collectColors(sr, Color.TRANSPARENT, c1, w)
        viewColors.setColorsAndWeights(c1, w)
    }

    private fun setCompanies(sr: ConnectionResult) {
        // && binds tighter than ||. A single company is shown when steps are missing, there is at
        // most one step, or the type has at most one bit set and there is a deep link. Otherwise
        // the steps are listed as icons.
        val steps = sr.steps

        // eval combined companies
        if (steps == null || steps.size <= 1 || java.lang.Long.bitCount(sr.connectionType.toLong()) <= 1 && sr.hasDeepLink()) {
            // single company
            if (sr.displayName != null) {
                styleCompanyView(textViewCompany1, sr.parseColor(), sr.displayName, sr.connectionType)
            } else {
                textViewCompany1.setVisibility(View.INVISIBLE)
            }
        } else {
            // multiple companies
            textViewCompany1.setVisibility(View.VISIBLE)
            // Clears the right type icon that styleCompanyView may have set on this recycled view.
            textViewCompany1.setCompoundDrawables(right = null)

            val sb = SpannableStringBuilder()

            // prefix, only set if we have a deep link
            if (sr.hasDeepLink()) {
                // The text color follows the parent result only when a deep link adds its name as
                // a prefix.
                textViewCompany1.setTextColor(sr.parseColor())
                sb.append(sr.displayName)
                sb.append(' ')
            }

            // connections
            var name: String?
            var drawable: Drawable?

            var i = 0
            val l = steps.size - 1

            while (i <= l) {
                val connection = steps.get(i)

                // icon
                drawable = iconProvider.getTypeDrawable(connection.connectionType)
                // Steps whose type has no icon are left out entirely, and so is their chevron. A
                // chevron is added before every drawn icon except at index 0, so if step 0 has no
                // icon the text begins with a chevron.
                if (drawable != null) {
                    if (i != 0) {
                        // insert chevron at position > 0
                        sb.appendDrawable(chevronRight)
                    }

                    // The drawable is appended with a name as its text, falling back to the
                    // parent's name and then to the literal "company".
                    name = connection.displayName
                    if (name == null) {
                        name = sr.displayName
                    }
                    if (name == null) {
                        name = "company"
                    }

                    sb.appendDrawable(drawable, name)
                }

                i++
            }

            textViewCompany1.setText(sb)
        }
    }

    fun setConnection(conn: ConnectionResult) {
        // The ad label is visible only for always-visible items while the pseudo-item flag is off.
        // In alpha builds setPrice may show it again later in this call.
        textViewAd.setVisibility(conn.isAlwaysVisible && !flagsHelper.isDbPseudoItemEnabled)

        connectionType = conn.connectionType

        setTimes(conn)
        setStops(conn)
        setTravelTime(conn)
        setPrice(conn)
        setCompanies(conn)
        setColors(conn)
    }

    private fun setPrice(sr: ConnectionResult) {
        // The literal 1 fills the passengers parameter; visibility, resistance and the merged
        // count fill the three ad parameters.
        setPriceText(sr.price, CurrencyFormatter.currencySymbol(sr), sr.isInPast, sr.showDecimalPlaces, sr.status, 1,
                sr.visibility, sr.resistance,
                (sr.merged ?: emptyList()).size)
    }

    fun setSavedConnection(conn: SavedConnection) {
        val departureTime = timeFormat.format(conn.departureLocal)
        val arrivalTime = timeFormat.format(conn.arrivalLocal)
        setTimesText(departureTime, arrivalTime)

        setStopsText(conn.departureStop, conn.arrivalStop, false, false)

        // The duration comes from the two stored times and goes through the same formatter used
        // for live results.
        val duration = conn.arrival.time - conn.departure.time
        setTravelTime(duration)

        // Other parameters take their defaults: not in the past, decimal places shown and status
        // 1.
        setPriceText(conn.price, CurrencyFormatter.resolveSymbol(conn.currencyCode, conn.currencySymbol), passengers = conn.passengers)

        styleCompanyView(textViewCompany1, conn.color, conn.company, conn.connectionType)

        setColors(conn)
        textViewAd.setVisibility(false)
        connectionType = conn.connectionType
    }

    private fun setStops(sr: ConnectionResult) {
        setStopsText(sr.departureStop, sr.arrivalStop, sr.isDepartureExact, sr.isArrivalExact)
    }

    private fun setTimes(sr: ConnectionResult) {
        val departureTime = timeHelper.departureTime(sr)
        val arrivalTime = timeHelper.arrivalTime(sr)

        setTimesText(departureTime, arrivalTime)
    }

    private fun setTravelTime(connection: ConnectionResult) {
        val timeSpan = connection.duration
        setTravelTime(timeSpan)
    }

    private fun setTravelTime(timeSpan: Long) {
        val travelTime = DateTimeFormats.formatMinutes(timeSpan, R.string.duration_format, context)
        textViewTravelTime.setText(travelTime)
    }

    private fun setTimesText(departureTime: String?, arrivalTime: String?) {
        // The non-breaking space and zero-width no-break space keep the departure time joined to
        // the dash when the text wraps.
        val timesString = "$departureTime\u00A0\uFEFF- $arrivalTime"
        textViewTimes.setText(timesString)
    }

    private fun setStopsText(departureStop: String?, arrivalStop: String?, depExact: Boolean, arrExact: Boolean) {
        textViewFrom.setText(formatStopName(departureStop, depExact))
        textViewTo.setText(formatStopName(arrivalStop, arrExact))
    }

    private fun setColors(conn: SavedConnection) {
        // The weights come from a comma-separated number list, and every segment uses the single
        // saved color; "20,35" gives two segments of one color with weights 20 and 35. Any
        // non-numeric part makes parseInt throw.
        val colorStrings = conn.stepsWeights.split(',')

        val c = colors
        val w = weights
        c.clear()
        w.clear()

        for (s in colorStrings) {
            c.add(conn.color)
            w.add(Integer.parseInt(s))
        }

        viewColors.setColorsAndWeights(c, w)
    }

    private fun setPriceText(price: Float, currency: String, inPast: Boolean = false, hasDecimalPlaces: Boolean = true, status: Int = 1, passengers: Int = 1, ad_visibility: Int = 0, ad_resistance: Int = 0, ad_deals: Int = 0) {
        // Being in the past takes priority over a zero price. A zero price that is not in the past
        // shows the booked-out message in light grey.
        if (inPast || price == 0f) {
            val context = textViewPrice.context
            val (message, style) = when {
                inPast -> Pair(R.string.in_the_past, Typeface.NORMAL)
                else   -> Pair(R.string.booked_out, Typeface.NORMAL)
            }

            textViewPrice.setTextSize(14.0f)
            textViewPrice.setText(message)
            textViewPrice.setTypeface(null, style)
            textViewPrice.setTextColor(context.getColorCompat(R.color.very_light_grey))
        } else {
            val sb = SpannableStringBuilder()

            // passengers
            if (1 < passengers) {
                // With more than one passenger the text gains a prefix such as "(3" plus the
                // person-count string drawn as the passenger icon, then ") ".
                sb.append('(')
                sb.append(passengers.toString())
                sb.append(getString(R.string.number_of_persons), ImageSpan(passengerIcon), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                sb.append(") ")
            }

            // The formatter appends the price to the builder after the passenger prefix.
            priceFormatter.buildPriceText(price, currency, wholeNumbersOnly = !hasDecimalPlaces, spannableStringBuilder = sb)

            if (MyApplication.isAlpha) {
                sb.append("+".repeat(ad_deals))
            }

            // Status 2 greys the whole built text, except in debug mode.
            if (2 == status && !MyApplication.debugMode) {
                val color = context.getColorCompat(R.color.very_light_grey)
                sb.setSpan(ForegroundColorSpan(color), 0, sb.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }

            textViewPrice.setTextSize(14.4f)
            textViewPrice.setText(sb)
            textViewPrice.setTypeface(null, Typeface.BOLD)
            textViewPrice.setTextColor(Color.BLACK)

            // create ad label
            if (MyApplication.isAlpha) {
                // Alpha builds reuse the ad label to show resistance divided by 100, so 250 is
                // formatted as 2.5. Its color depends on the visibility value.
                textViewAd.setVisibility(View.VISIBLE)
                textViewAd.setText(priceFormatter.priceFormat.format(ad_resistance / 100.0))
                textViewAd.setTextColor(when (ad_visibility) {
                    1 -> textViewAd.context.getColorCompat(R.color.bls_secondary1)
                    2 -> textViewAd.context.getColorCompat(R.color.bls_secondary2)
                    else -> Color.BLACK
                })
            }
        }
    }

    /**
     * Shows the company name in the given color with the type icon on the right and makes the view
     * visible, undoing the INVISIBLE state set for results without a name.
     */
    private fun styleCompanyView(view: TextView, color: Int, company: String?, connectionType: Int) {
        view.setCompoundDrawables(right = iconProvider.getTypeDrawable(connectionType))
        view.setText(company)
        view.setTextColor(color)
        view.setVisibility(View.VISIBLE)
    }

    companion object {
        /**
         * A single transparent segment of weight 1 is used as the placeholder bar.
         */
        private val DEFAULT_COLORS = ArrayIntList(1).apply {
            add(Color.TRANSPARENT)
        }

        private val DEFAULT_WEIGHTS = ArrayIntList(1).apply {
            add(1)
        }
    }
}
