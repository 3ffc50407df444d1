/*
 * A card shows one connection's details in three sections. The first is a date row that expands a
 * list of stops, the second is a company row that expands comfort and vehicle details and a
 * preview image, and the third is a price area that shows either one price or one radio button per
 * merged price. setupConnection fills all three and must run before the expand toggles or
 * selectedIndex are used. Expanding a section can run an animated transition, and during it the
 * expandable rows of every sibling card stop taking clicks. The checked radio button index is kept
 * across state save and restore in a Bundle.
 */
package de.talsavel.android.details.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton

import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.core.view.children

import app.core.AppComponent
import app.connection.details.listeners.ConnectionDetailFormatter
import app.connection.details.listeners.ImageLoadErrorCallback
import app.connection.details.listeners.OpenImagesListener
import app.connection.details.listeners.SingleSelectionListener
import app.details.marker.PriceSpanFormatter
import app.details.marker.hasSteps
import app.deeplink.RelativeDateFormatter
import app.deeplink.TransitionCallbacks
import app.util.sharedInstance
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import app.util.getString as getViewString
import app.util.resetLevel as resetDrawableLevel
import app.util.setCompoundDrawables
import app.util.setVisibility

import butterknife.ButterKnife
import butterknife.OnClick

import com.squareup.picasso.Picasso

import de.talsavel.android.MyApplication
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.saved.SavedConnection
import de.raumobil.android.talsavel.R

import kotlinx.android.synthetic.main.layout_connection_details.view.*
import kotlinx.android.synthetic.main.layout_connection_details_price.view.*
import kotlinx.android.synthetic.main.radiobutton_connection_details_price.view.*

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.textColor

import org.threeten.bp.format.DateTimeFormatter

class ConnectionDetailsLayout : CardView, ConnectionDetailFormatter {

    /**
     * These are filled from the application component in the constructor, except in edit mode,
     * where reading any of them throws UninitializedPropertyAccessException.
     */
    lateinit var dateFormat: RelativeDateFormatter
    lateinit var priceFormatter: PriceSpanFormatter
    lateinit var picasso: Picasso
    lateinit var timeFormat: DateTimeFormatter

    /**
     * While this is null, beginTransition does nothing, so sections expand and collapse without
     * animation.
     */
    var transitionRoot: ViewGroup? = null

    var selectedIndexChangedListener: (() -> Unit)? = null

    /**
     * Only the XML inflation constructor exists, so the card must be declared in a layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        if (!isInEditMode) {
            val component = MyApplication.component as AppComponent
            dateFormat = component.relativeDateFormatter()
            priceFormatter = component.createPriceSpanFormatter()
            picasso = component.picassoProvider.get()
            timeFormat = component.createDateFormatter()
        }
    }

    /**
     * The getter returns the position of the first child row whose radio button is checked, or -1
     * when none is. A single-price row has no radio button, so it yields -1, while three rows with
     * the second checked yield 1. The setter needs a valid index of a row that holds a radio
     * button, because getChildAt returns null outside the range.
     */
    var selectedIndex
        get() = layoutParentPrice.children
                .mapIndexed { index,  it -> index to it.findViewById<RadioButton>(R.id.radioButtonPriceName) }
                .filter { (_, radioButton) -> radioButton?.isChecked == true }
                .map { (index, _) -> index }
                .firstOrNull() ?: -1
        set(index) {
            layoutParentPrice.getChildAt(index)
                    .findViewById<RadioButton>(R.id.radioButtonPriceName)
                    .isChecked = true
        }

    /**
     * ButterKnife binds this in onFinishInflate, and a user tap always animates.
     */
    @Suppress("unused")
    @OnClick(R.id.containerDateStops)
    fun onClickDate() {
        animateDateArrow(true)
    }

    @Suppress("unused")
    @OnClick(R.id.containerCompany)
    fun onClickCompany() {
        toggleCompanyDetails(true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding has to wait until the children are inflated, or the click handlers have no views
        // to attach to.
        ButterKnife.bind(this, this)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable("superState"))

            // A stored -1 means nothing was checked and is skipped. Any other value needs the
            // price rows to be rebuilt already, or the setter fails on a missing child.
            state.getInt("selectedConnection").takeIf { it >= 0 }?.let {
                selectedIndex = it
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * The superclass state is nested under its own key so onRestoreInstanceState can hand it back
     * unchanged.
     */
    override fun onSaveInstanceState(): Bundle = bundleOf(
            "superState" to super.onSaveInstanceState(),
            "selectedConnection" to selectedIndex
    )

    fun beginTransition() {
        // The android.transition classes need API 19, so older devices change layout without
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            // Clicks are blocked on every sibling card during the transition and restored when it
            // ends, so a tap cannot start a second transition mid-animation.
            transitionRoot?.let { root ->
                setExpandableItemsClickable(false, true)

                TransitionManager.beginDelayedTransition(root, AutoTransition().apply {
                    addListener(TransitionCallbacks(onEnd = {
                        setExpandableItemsClickable(true, true)
                    }))
                })
            }
    }

    fun animateDateArrow(animate: Boolean) {
        // compoundDrawables is ordered left, top, right, bottom, so index 2 is the chevron on the
        // right. Without it the row is treated as not expandable.
        if (textViewDate.compoundDrawables[2] != null) {
            if (animate)
                beginTransition()

            layoutStopsParent.toggleExpanded()
            val expanded = layoutStopsParent.expanded

            // The tag records the direction the chevron last turned. The animation runs only when
            // that differs from the new expanded state, so taking the level from 0 to 10000 (the
            // top of the drawable level range) happens once per change.
            if (textViewDate.getTag(R.id.tag_rotated) as? Boolean != expanded) {
                textViewDate.compoundDrawables[2]?.let { drawable ->
                    ObjectAnimator.ofInt(drawable, "level", if (expanded) 10000 else 0).apply {
                        interpolator = sharedInstance
                        start()
                    }
                    textViewDate.setTag(R.id.tag_rotated, expanded)
                }
            }
        }
    }

    fun toggleCompanyDetails(animate: Boolean) {
        if (textViewCompany.compoundDrawables[2] != null) {
            if (animate)
                beginTransition()

            // Visibility of the advanced block is the open/closed state here, so going from
            // VISIBLE to hidden turns the chevron back to level 0.
            val visible = layoutCompanyAdvanced.visibility == View.VISIBLE
            layoutCompanyAdvanced.setVisibility(!visible)

            if (textViewCompany.getTag(R.id.tag_rotated) as? Boolean != !visible) {
                textViewCompany.compoundDrawables[2]?.let { drawable ->
                    ObjectAnimator.ofInt(drawable, "level", if (!visible) 10000 else 0).apply {
                        interpolator = sharedInstance
                        start()
                    }
                    textViewCompany.setTag(R.id.tag_rotated, !visible)
                }
            }
        }
    }

    fun setupConnection(data: ConnectionResult, savedConnection: SavedConnection?, isOffline: Boolean) {
        textViewDate.text = data.departure?.let { dateFormat.formatRelative(it) }
            ?: ""

        setupStops(data)
        setupCompany(data)

        // In offline mode the price rows are removed and the area and its divider are hidden, so
        // nothing from an earlier call stays visible.
        if (!isOffline)
            setupPriceOptions(data, savedConnection)
        else {
            layoutParentPrice.removeAllViews()
            layoutParentPrice.setVisibility(false)
            dividerPrice.setVisibility(false)
        }
    }

    fun setupStops(data: ConnectionResult) {
        layoutStopsParent.setupWithConnection(data)
        val stepsAvailable = data.hasSteps()
        // The date row takes taps only when the connection has steps, matching the chevron choice
        // passed below.
        containerDateStops.isClickable = stepsAvailable
        textViewDate.setCompoundDrawables(
                getDrawable(context, R.drawable.ic_detail_event),
                getChevronDrawable(stepsAvailable)
        )
    }

    fun setupCompany(data: ConnectionResult) {
        val comfort = data.comfortCount
        val comfortVisible = comfort > 0
        val vehicle = data.vehicleType
        val vehicleVisible = !vehicle.isNullOrBlank()
        // The row expands when there is at least one comfort item or a non-blank vehicle type. For
        // example, a comfort count of 0 with vehicle "Bus" is expandable, with the amenities
        // hidden and only the info line shown.
        val expandable = comfortVisible || vehicleVisible

        textViewCompany.text = data.displayName
        textViewCompany.textColor = data.parseColor()
        textViewCompany.setCompoundDrawables(textViewCompany.getConnectionIcon(data), textViewCompany.getChevronDrawable(expandable))

        if (expandable)
            // This runs only when expandable, where the end drawable is the chevron, so its level
            // starts at 0.
            textViewCompany.compoundDrawables[2].resetDrawableLevel()

        containerCompany.isClickable = expandable

        textViewAmenitiesCount.setVisibility(comfortVisible)
        textViewAmenitiesCount.text = textViewAmenitiesCount.resources.getQuantityString(R.plurals.comfort_details, comfort, comfort)

        textViewAmenities.setVisibility(comfortVisible)
        textViewAmenities.text = data.getComfortString(textViewAmenities.context)

        textViewInfo.setVisibility(vehicleVisible)
        textViewInfo.text = vehicle

        imageViewPreview.run {
            // A blank URL counts as missing, which hides the preview.
            val url = data.previewImageUrl
                    ?.takeIf { it.isNotBlank() }

            setVisibility(url != null)

            if (url != null)
                picasso.load(
                        if (url.startsWith("//"))
                            "http:$url"
                        else
                            url
                )
                        .into(this, ImageLoadErrorCallback(this))

            // The click listener is attached even when the image is hidden.
            setOnClickListener(OpenImagesListener(this, this@ConnectionDetailsLayout, data))
        }
    }

    fun setupPriceOptions(data: ConnectionResult, savedConnection: SavedConnection?) {
        // Old rows are removed first, so calling this again replaces the price list instead of
        // adding to it.
        layoutParentPrice.removeAllViews()
        layoutParentPrice.setVisibility(true)
        dividerPrice.setVisibility(true)

        val merged = data.merged
        // Without merged prices, one plain row shows the total for the connection.
        if (merged == null) {
            layoutParentPrice.ankoView({ ctx ->
                ctx.layoutInflater.inflate(R.layout.layout_connection_details_price, layoutParentPrice, false)
            }, 0) {
                textViewPriceName.text = getViewString(R.string.price).buildPriceLabel(data.passengers)
                textViewPrice.text = priceFormatter.formatPrice(data, savedConnection, true)
            }
        } else {
            val passengers = data.passengers
            val buttons = ArrayList<RadioButton>()

            val buttonSize = context.dip(16)

            merged.forEachIndexed { i, price ->
                layoutParentPrice.ankoView({ ctx ->
                    ctx.layoutInflater.inflate(R.layout.radiobutton_connection_details_price, layoutParentPrice, false)
                }, 0) {
                    radioButtonPriceName.run {
                        text = price.company.buildPriceLabel(passengers)
                        // The colour string is stored without '#', so "FF0000" becomes "#FF0000".
                        // A malformed value makes Color.parseColor throw IllegalArgumentException.
                        textColor = Color.parseColor("#${price.color}")

                        buttons.add(this)

                        // The first price starts checked, so selectedIndex is 0 until the user or
                        // a restore changes it.
                        isChecked = i == 0

                        // The button drawable is read through reflection and sized to a 16dp
                        // square. The !! throws if the private field is null.
                        val drawable = getButtonDrawable(this)!!
                        drawable.setBounds(0, 0, buttonSize, buttonSize)

                        // Every row reuses the same radio button id, so per-view state saving
                        // would clash. The selection is persisted through selectedIndex instead.
                        isSaveEnabled = false
                    }

                    textViewPriceRadioButton.text = priceFormatter.formatPrice(price, showUndiscounted = true)
                }
            }

            // The buttons sit in separate inflated rows rather than one RadioGroup, so the
            // platform does not link them. One shared SingleSelectionListener gets the whole list
            // and this layout.
            val listener = SingleSelectionListener(this, buttons)
            buttons.forEach {
                it.setOnCheckedChangeListener(listener)
            }
        }
    }

    fun setExpandableItemsClickable(clickable: Boolean, fromParent: Boolean = false) {
        // With fromParent, the containers of every ConnectionDetailsLayout under the same parent
        // are collected, this card included. If the parent is not a ViewGroup, nothing changes.
        val items = if (!fromParent) sequenceOf(
                containerDateStops,
                containerCompany
        )
        else {
            (parent as? ViewGroup)?.children
                    ?.filterIsInstance<ConnectionDetailsLayout>()
                    ?.flatMap { sequenceOf(it.containerDateStops, it.containerCompany) }
        }

        items?.forEach {
            if (!clickable) {
                // Disabling stores the previous clickable flag in a tag, and re-enabling restores
                // it, defaulting to false when no tag exists. A date row that was unclickable
                // because it had no steps therefore stays unclickable after a transition.
                it.setTag(R.id.wasClickable, it.isClickable)
                it.isClickable = false
            } else it.isClickable = it.getTag(R.id.wasClickable) as? Boolean == true
        }
    }

    /**
     * A null receiver is treated as empty text. For more than one passenger the pluralised count
     * is added in parentheses and greyed, so "Price" with 3 passengers reads "Price (…)" with grey
     * starting at the space, index 5.
     */
    fun String?.buildPriceLabel(passengers: Int): Spanned {
        val builder = SpannableStringBuilder()

        builder.append(this ?: "")

        if (passengers > 1) {
            val color = ForegroundColorSpan(getColor(context, R.color.light_grey))

            val start = builder.length
            builder.append(' ')
            builder.append('(')
            builder.append(resources.getQuantityString(R.plurals.passengers, passengers, passengers))
            builder.append(')')

            builder.setSpan(color, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        return builder
    }

    companion object {
        // The button drawable is only reachable through the private field of CompoundButton
        private val buttonDrawableField = CompoundButton::class.java.getDeclaredField("mButtonDrawable").apply {
            isAccessible = true
        }

        /**
         * The result is null when the field holds no Drawable.
         */
        fun getButtonDrawable(button: CompoundButton): Drawable? = buttonDrawableField[button] as? Drawable
    }
}
