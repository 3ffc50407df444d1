/*
 * Attaches a click listener to the clear button of a StationSearchFragment. It also gives the
 * search text field three listeners, for editor actions, text changes and touches. Each listener
 * is built from this binding and the target.
 */
package de.talsavel.android.stationsearch;

import android.annotation.SuppressLint;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import de.raumobil.android.talsavel.R;

import app.nearby.ClearSearchClickListener;
import app.nearby.SearchEditorActionListener;
import app.nearby.SearchTextWatcher;
import app.nearby.SearchTouchListener;

public final class StationSearchFragment_ViewBinding implements Unbinder {
	/**
	 * Kept as a field because addTextChangedListener stacks watchers, and
	 * removeTextChangedListener needs this exact instance.
	 */
	public TextWatcher textWatcher;

	@SuppressLint("ClickableViewAccessibility")
	public StationSearchFragment_ViewBinding(final StationSearchFragment target, View source) {
		Utils.findRequiredView(source, R.id.buttonClearSearch, "method 'onClickClear'")
				.setOnClickListener(new ClearSearchClickListener(this, target));

		View view = Utils.findRequiredView(source, R.id.editTextSearch,
				"method 'onEditTextSearchAction', method 'onEditTextSearchAfterTextChanged', and method 'onTouchEditTextSearch'");
		((TextView) view).setOnEditorActionListener(new SearchEditorActionListener(this, target));
		textWatcher = new SearchTextWatcher(this, target);
		((TextView) view).addTextChangedListener(textWatcher);
		view.setOnTouchListener(new SearchTouchListener(this, target));
	}

	/**
	 * The bound views are not kept, so the listeners stay set; nothing unbinds these bindings.
	 */
	@Override
	public void unbind() {
	}
}
