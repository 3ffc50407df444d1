package de.talsavel.android.search;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import de.raumobil.android.talsavel.R;

import app.search.results.ReloadHostClickListener;

public final class SearchResultsHostFragment_ViewBinding implements Unbinder {
	public SearchResultsHostFragment_ViewBinding(SearchResultsHostFragment target, View source) {
		// Only the reload view is bound, and it sets no field on the target.
		Utils.findRequiredView(source, R.id.textViewOutdatedReload, "method 'reload'").setOnClickListener(new ReloadHostClickListener(this, target));
	}

	/**
	 * This binding keeps no view or target references, so there is nothing to release.
	 */
	@Override
	public void unbind() {
	}
}
