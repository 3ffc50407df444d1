/*
 * Builds a vertical timetable for a connection next to an EndToEndView that draws the route. The
 * rows are stop rows with a time and a place, duration rows with change and vehicle badges, and
 * waiting-time rows between steps. setupWithConnection runs once after inflation. It adds a
 * summary duration row tagged "changes" and per-step rows tagged "expanded", which start hidden.
 * The expanded property then swaps the two sets by tag and animates the route state between 0 and
 * 1.
 */
package de.talsavel.android.details.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AppComponent
import app.analytics.AnalyticsTracker
import app.analytics.DateTimeFormats
import app.deeplink.spans.RoundedBackgroundSpan
import app.connection.details.listeners.ConnectionDetailFormatter
import app.connection.details.listeners.LineInfoClickListener
import app.connection.details.listeners.StopsTouchAreaExpander
import app.details.marker.millisBetween
import androidx.core.content.ContextCompat.getColor
import androidx.core.view.children
import app.util.dpToPx
import app.util.repeatChar
import app.util.resolveThemeAttr
import app.util.setCompoundDrawableRes
import app.util.setVisibility
import com.nineoldandroids.animation.ObjectAnimator
import de.talsavel.android.MyApplication
import de.talsavel.android.model.connection.ConnectionResult
import de.raumobil.android.talsavel.R
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import kotlin.math.max

class ConnectionStopsLayout(context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs, 0), ConnectionDetailFormatter {

    lateinit var timeFormat: DateTimeFormatter
    lateinit var analyticsHelper: AnalyticsTracker
    lateinit var h: Handler

    init {
        // Injection is skipped in the layout editor preview, so these lateinit fields stay unset
        // there.
        if (!isInEditMode) {
            val applicationComponent = MyApplication.component as AppComponent
            this.timeFormat = applicationComponent.createDateFormatter()
            this.analyticsHelper = applicationComponent.analyticsTrackerProvider.get()
            this.h = applicationComponent.clientModule.createHandler()
        }
    }

    // The summary row is tagged "changes", the per-step rows are tagged "expanded"
    var expanded: Boolean
        get() {
            val hiddenView = findViewWithTag<View>("changes")
            // Expanded means the summary row is hidden, so this getter needs setupWithConnection
            // to have added that row first.
            return hiddenView!!.visibility == View.GONE
        }
        set(expanded) {
            // The route animation is started first, while the rows below switch visibility at
            // once.
            setEndToEndState(expanded)

            val mainView = findViewWithTag<View>("changes")
            mainView.setVisibility(!expanded)

            val viewGroup = findViewById<ViewGroup>(R.id.layoutStops)
            // Only direct children of layoutStops are scanned, and setupWithConnection adds every
            // tagged row there.
            viewGroup.children
                .filter { "expanded" == it.tag }
                .forEach { it.setVisibility(expanded) }
        }

    fun toggleExpanded() {
        expanded = !expanded
    }

    fun setEndToEndState(expanded: Boolean) {
        val endToEndView = findViewById<EndToEndView>(R.id.viewEndToEnd)
        val state = if (expanded) 1.0f else 0.0f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val property = EndToEndView.stateProperty
            // With a single value the animator starts from the view's current state, read through
            // the property, so a reversal mid-animation continues smoothly.
            val anim = ObjectAnimator.ofFloat(endToEndView, property, state).apply {
                setFloatValues(state)
                if (expanded) {
                    // Expanding waits 300 ms before the route animates, while collapsing starts
                    // immediately.
                    this.startDelay = 300
                }
            }
            anim.start()
        } else {
            // On older platforms the state jumps to the target value without animation.
            endToEndView.state = state
        }
    }

    fun setupWithConnection(connection: ConnectionResult) {
        val endToEndView = findViewById<EndToEndView>(R.id.viewEndToEnd)
        endToEndView.color = connection.parseColor()
        // At least one step is drawn, even when steps is null or empty.
        endToEndView.steps = max(connection.steps?.size ?: 1, 1)

        val viewGroup = findViewById<ViewGroup>(R.id.layoutStops)
        addStopView(viewGroup, connection.departure, connection.departureStop)
        addDurationView(viewGroup, connection).tag = "changes"

        val connectionSteps = connection.steps
        if (connectionSteps != null) {
            // With three steps, step 0 adds its duration row, its arrival stop and a waiting row.
            // Step 1 adds its departure stop, its duration, its arrival stop and a waiting row.
            // Step 2 adds only its departure stop and duration. The first departure and the last
            // arrival come from the connection's own outer stop rows.
            for (i in 0..connectionSteps.size - 1) {
                val step = connectionSteps[i]
                if (i != 0) {
                    addStopView(viewGroup, step.departure, step.departureStop).apply {
                        tag = "expanded"
                        visibility = View.GONE
                    }
                }
                addDurationView(viewGroup, step).apply {
                    tag = "expanded"
                    visibility = View.GONE
                }
                connection.steps?.getOrNull(i + 1)?.let {
                    addStopView(viewGroup, step.arrival, step.arrivalStop).apply {
                        tag = "expanded"
                        visibility = View.GONE
                    }
                    // The waiting time is the gap from this step to the next one, and it is only
                    // computed when a next step exists.
                    val stopDuration = step.millisBetween(it)
                    val layoutInflater = viewGroup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val waitingTimeView = layoutInflater.inflate(R.layout.tablerow_waiting_time, viewGroup, false) as TextView
                    waitingTimeView.text = waitingTimeView.context.getWaitingTimeText(stopDuration)
                    viewGroup.addView(waitingTimeView)
                    waitingTimeView.tag = "expanded"
                    waitingTimeView.visibility = View.GONE
                }
            }
        }

        // The final arrival row is never tagged, so it stays visible in both states.
        addStopView(viewGroup, connection.arrival, connection.arrivalStop)
    }

    fun addDurationView(viewGroup: ViewGroup, connection: ConnectionResult): TextView {
        val context = viewGroup.context
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val durationView = layoutInflater.inflate(R.layout.tablerow_duration, viewGroup, false) as TextView

        // For company key "dbb" (any letter case) with at least one step, the row gets no info
        // icon or click. Otherwise the row is clickable whenever lineDeepLink has non-blank text.
        val hasInfo: Boolean = if (connection.companyShortKey.equals("dbb", true)
                && !connection.steps.isNullOrEmpty()) {
            false
        } else {
            !connection.lineDeepLink.isNullOrBlank()
        }

        durationView.setCompoundDrawableRes(R.drawable.ic_small_duration,
                if (hasInfo) R.drawable.ic_small_info else 0)
        durationView.isClickable = hasInfo
        // A background resource of 0 removes the clickable background from rows without info.
        durationView.setBackgroundResource(
                if (hasInfo) durationView.context.resolveThemeAttr(R.attr.clickableBackground) else 0)
        if (hasInfo) {
            durationView.setOnClickListener(LineInfoClickListener(durationView, this, viewGroup, connection))
            // Posted so the expander runs after this method returns, once the row has been added
            // to the view group below.
            h.post(StopsTouchAreaExpander(durationView, this, viewGroup, connection))
        }

        val spannableText = SpannableStringBuilder()
        spannableText.append(DateTimeFormats.formatMinutes(connection.duration,
                R.string.duration_format_detailed, durationView.context))
        // Changes are steps minus one: three steps give a badge for 2 changes, while one step or
        // null steps give no badge.
        val steps = connection.steps?.size?.minus(1) ?: 0
        if (steps > 0) {
            spannableText.repeatChar(4, ' ')
            val changesSpan = RoundedBackgroundSpan(
                    getColor(durationView.context, R.color.light_grey),
                    Color.WHITE, dpToPx(durationView.context, 8f).toFloat(), false)
            val changesStart = spannableText.length
            spannableText.append(durationView.resources.getQuantityString(R.plurals.changes, steps, steps))
            // The badge span covers only the plural text; the spaces added before and after pad it
            // from its neighbours.
            spannableText.setSpan(changesSpan, changesStart,
                    spannableText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableText.repeatChar(2, ' ')
        }
        connection.vehicleType?.let {
            spannableText.repeatChar(5, ' ')
            // The vehicle badge uses the same grey style but passes hasInfo as its last flag,
            // unlike the changes badge.
            val vehicleSpan = RoundedBackgroundSpan(
                    getColor(durationView.context, R.color.light_grey),
                    Color.WHITE, dpToPx(durationView.context, 8f).toFloat(), hasInfo)
            spannableText.append(it, vehicleSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.repeatChar(2, ' ')
        }
        durationView.text = spannableText

        viewGroup.addView(durationView)

        return durationView
    }

    fun addStopView(viewGroup: ViewGroup, time: LocalDateTime?, stop: String?): View {
        val context = viewGroup.context
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.tablerow_connection_stop, viewGroup, false)

        val textViewTime = view.findViewById<TextView>(R.id.textViewTime)
        // A null time leaves the time cell empty.
        textViewTime.text = time?.format(timeFormat) ?: ""

        val textViewPlace = view.findViewById<TextView>(R.id.textViewPlace)
        textViewPlace.text = stop

        viewGroup.addView(view)

        return view
    }

}
