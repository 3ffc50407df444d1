/*
 * Steps through an int array with minus and plus buttons. State is an index into values;
 * updateDisplay clamps it and shows the entry through valueFormatter. Button presses go through
 * changeIndex, which clamps the index, asks valueVetoer, then updates the display and calls
 * valueChangeListener. A long press starts an accelerating LongPressRunnable on the view's
 * handler, and touch up or cancel removes it. Saved state is a bundle of the superclass state and
 * the current value.
 */
package de.talsavel.android.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import butterknife.ButterKnife
import de.raumobil.android.talsavel.R
import app.util.dpToPx

/**
 * Number picker with minus and plus buttons that steps through a list of values.
 */
class NumberPickerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0) {

	/**
	 * Last runnable started by a long press, kept so onTouchButtons can remove it from the
	 * handler.
	 */
	private var pressRunnable: LongPressRunnable? = null

	/**
	 * May hold an out-of-range index until updateDisplay clamps it to 0..values.size - 1, so
	 * values must not be empty.
	 */
	private var currentIndex = 0

	/**
	 * Setting it skips valueVetoer and valueChangeListener; only changeIndex consults them.
	 */
	var index: Int
		get() = currentIndex
		set(index) {
			currentIndex = index
			updateDisplay()
		}
	var values: IntArray = intArrayOf(0)
		set(values) {
			field = values
			updateDisplay()
		}

	var value: Int
		get() = values[index]
		set(value) {
			// indexOf returns -1 for a value that is not in the array. With values [1, 2, 5],
			// setting 7 gives -1, which updateDisplay clamps to 0, so the picker shows 1.
			currentIndex = values.indexOf(value)
			updateDisplay()
		}

	// =============================================================================================
	// Initialization
	// =============================================================================================
	init {
		gravity = Gravity.CENTER_VERTICAL
		isBaselineAligned = false
		orientation = HORIZONTAL

		(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_number_picker, this)
		// Bound after inflating so the layout's child views already exist.
		ButterKnife.bind(this, this)

		if (attrs != null) {
			val attributes = getContext().obtainStyledAttributes(attrs, R.styleable.NumberPickerLayout)
			setText(attributes.getString(R.styleable.NumberPickerLayout_android_name))
			val valuesId = attributes.getResourceId(R.styleable.NumberPickerLayout_values, 0)
			if (valuesId != 0 && !isInEditMode) {
				values = resources.getIntArray(valuesId)
			}
			if (!isInEditMode) {
				// Defaults to the first entry, so without a value attribute the picker starts at
				// index 0.
				value = attributes.getInt(R.styleable.NumberPickerLayout_value, values[0])
			}
			val width = attributes.getDimension(R.styleable.NumberPickerLayout_valueWidth, dpToPx(context, 32f).toFloat())
			val textViewValue = findViewById<TextView>(R.id.textViewValue)
			textViewValue.minWidth = width.toInt()
			val appearance = attributes.getResourceId(R.styleable.NumberPickerLayout_android_textAppearance, 0)
			if (appearance != 0) {
				val textViewName = findViewById<TextView>(R.id.textViewName)
				textViewName.setTextAppearance(getContext(), appearance)
			}
			attributes.recycle()
		}
	}

	fun updateDisplay() {
		currentIndex = currentIndex.coerceIn(0, values.size - 1) // just to be sure
		val textViewValue = findViewById<TextView>(R.id.textViewValue)
		val value = values[currentIndex]
		val valueText = valueFormatter?.invoke(value) ?: Integer.toString(value)
		textViewValue.text = valueText
	}

	fun changeIndex(newIndex: Int) {
		val newIndex = newIndex.coerceIn(0, values.size - 1)
		// The vetoer sees values, not indices. At the last entry of [1, 2, 5], a plus press clamps
		// 3 to 2, so the vetoer is asked about 5 to 5 and, unless it vetoes, the listener gets 5
		// again.
		if (valueVetoer?.vetoChange(this, values[index], values[newIndex]) ?: false) {
			return
		}
		currentIndex = newIndex
		updateDisplay()
		valueChangeListener?.invoke(value)
	}

	// =============================================================================================
	// Formatting and listeners
	// =============================================================================================
	var valueFormatter: ((Int) -> String)? = null
		set(valueFormatter) {
			// Re-rendering applies the new formatter to the current value at once.
			field = valueFormatter
			updateDisplay()
		}

	var valueVetoer: ValueVetoer? = null // callback to veto the change from one value to another
		set(valueVetoer) {
			field = valueVetoer
			updateDisplay()
		}

	var valueChangeListener: ((Int) -> Unit)? = null // callback to respond to value changes
		set(valueChangeListener) {
			field = valueChangeListener
			updateDisplay()
		}

	interface ValueVetoer {
		fun vetoChange(picker: NumberPickerLayout, oldValue: Int, newValue: Int): Boolean
	}

	// =============================================================================================
	// Event handling
	// =============================================================================================
	fun onClickMinus() {
		changeIndex(index - 1)
	}

	fun onClickPlus() {
		changeIndex(index + 1)
	}

	fun onLongClickButtons(view: View): Boolean {
		val buttonPlus = findViewById<Button>(R.id.buttonPlus)
		val runnable = LongPressRunnable(view == buttonPlus)
		// View.getHandler is null while the view is detached, so nothing is stepped or scheduled
		// then, though the runnable is still stored.
		if (ViewCompat.isAttachedToWindow(this)) {
			if (runnable.isPlus) onClickPlus() else onClickMinus()
			// The first step happens now and the next after 250 ms. Each later gap is 0.8 of the
			// one before, with a floor of 100 ms: 250, 200, 160, 128, 102, then 100 ms.
			handler.postDelayed(runnable, runnable.delay)
			runnable.delay = (0.8 * runnable.delay).toLong().let { if (it < 100) 100.toLong() else it }
		}
		pressRunnable = runnable
		return true
	}

	fun onTouchButtons(motionEvent: MotionEvent) : Boolean {
		if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
			pressRunnable?.let { handler.removeCallbacks(it) }
		}
		// Returning false leaves the event to the button, so its click and long-click handling
		// still run.
		return false
	}

	// =============================================================================================
	// Instance state
	// =============================================================================================
	// This approach keeps the superclass and subclass bundles separate.
	override fun onSaveInstanceState(): Parcelable? {
		val parcelable = super.onSaveInstanceState()
		// The value, not the index, is saved, so restoring maps it back through the value setter
		// to its position in the current array.
		return bundleOf("super" to parcelable, "value" to value)
	}

	override fun onRestoreInstanceState(state: Parcelable?) {
		// A state not written by onSaveInstanceState goes to the superclass unchanged.
		if (state !is Bundle) {
			super.onRestoreInstanceState(state)
			return
		}
		val super_ = state.getParcelable<Parcelable>("super")
		super.onRestoreInstanceState(super_)
		value = state.getInt("value")
	}

	// =============================================================================================
	// UI Stuff
	// =============================================================================================
	fun setText(text: CharSequence?) {
		val textView = findViewById<TextView>(R.id.textViewName)
		textView.text = text
		// The name is hidden when there is no text; the resource overload below leaves visibility
		// unchanged.
		textView.visibility = if (text != null && text.isNotEmpty()) VISIBLE else GONE
	}

	fun setText(text: Int) {
		val textView = findViewById<TextView>(R.id.textViewName)
		textView.setText(text)
	}

	// =============================================================================================
	// Classes
	// =============================================================================================
	inner class LongPressRunnable(val isPlus: Boolean) : Runnable {
		var delay: Long = 250.toLong() // ms

		override fun run() {
			// Once the view is detached, the chain stops without rescheduling, because its handler
			// is then unavailable.
			if (!ViewCompat.isAttachedToWindow(this@NumberPickerLayout)) return
			if (isPlus) onClickPlus() else onClickMinus()
			handler.postDelayed(this, delay)
			delay = (0.8 * delay).toLong().let { if (it < 100) 100.toLong() else it }
		}
	}
}
