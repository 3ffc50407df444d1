/*
 * Wires click handling for three views of a SearchResultsFragment: the no-results text, the
 * suggested-day text and the error layout. Each view gets its own listener, built from this
 * binding and the target fragment.
 */
package de.talsavel.android.search;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import de.raumobil.android.talsavel.R;

import app.search.results.ReloadSearchClickListener;
import app.search.results.SearchResultsClickListener;
import app.search.results.SuggestedDayClickListener;

public final class SearchResultsFragment_ViewBinding implements Unbinder {
	public SearchResultsFragment_ViewBinding(SearchResultsFragment target, View source) {
		// findRequiredView throws, quoting the given text, if the id is absent from source, so the
		// layout must contain all three views.
		Utils.findRequiredView(source, R.id.textViewNoResults, "method 'onClickNoResults'").setOnClickListener(new SearchResultsClickListener(this, target));
		Utils.findRequiredView(source, R.id.textViewSuggestedDay, "method 'onClickSuggestedDay'").setOnClickListener(new SuggestedDayClickListener(this, target));
		Utils.findRequiredView(source, R.id.layoutError, "method 'onClickError'").setOnClickListener(new ReloadSearchClickListener(this, target));
	}

	/**
	 * This binding keeps no view or target references, so there is nothing to release.
	 */
	@Override
	public void unbind() {
	}
}
