/*
 * Gives the minus and plus buttons of a NumberPickerLayout each a click, a long-click and a touch
 * listener, all built from this binding and the target. The two buttons use separate listener
 * classes but are bound in the same order.
 */
package de.talsavel.android.view;

import android.annotation.SuppressLint;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import de.raumobil.android.talsavel.R;

import app.deeplink.MinusClickListener;
import app.deeplink.MinusLongClickListener;
import app.deeplink.MinusTouchListener;
import app.deeplink.PlusClickListener;
import app.deeplink.PlusLongClickListener;
import app.deeplink.PlusTouchListener;

public final class NumberPickerLayout_ViewBinding implements Unbinder {
	/**
	 * Suppresses the lint warning about setting touch listeners on views without a matching
	 * performClick call.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public NumberPickerLayout_ViewBinding(NumberPickerLayout target, View source) {
		// One variable is reused for both buttons. All three listeners are set on the button just
		// found before the variable is pointed at the next one.
		View view = Utils.findRequiredView(source, R.id.buttonMinus, "method 'onClickMinus', method 'onLongClickButtons', and method 'onTouchButtons'");
		view.setOnClickListener(new MinusClickListener(this, target));
		view.setOnLongClickListener(new MinusLongClickListener(this, target));
		view.setOnTouchListener(new MinusTouchListener(this, target));

		view = Utils.findRequiredView(source, R.id.buttonPlus, "method 'onClickPlus', method 'onLongClickButtons', and method 'onTouchButtons'");
		view.setOnClickListener(new PlusClickListener(this, target));
		view.setOnLongClickListener(new PlusLongClickListener(this, target));
		view.setOnTouchListener(new PlusTouchListener(this, target));
	}

	/**
	 * The bound views are not kept, so the listeners stay set; nothing unbinds these bindings.
	 */
	@Override
	public void unbind() {
	}
}
