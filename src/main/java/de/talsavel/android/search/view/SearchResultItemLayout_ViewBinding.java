package de.talsavel.android.search.view;

import android.view.View;
import android.widget.TextView;

import b.g.b.a_2;

import butterknife.Unbinder;

import c.a.c_2;

import de.talsavel.android.view.CompanyColorsView;
import de.raumobil.android.talsavel.R;

public final class SearchResultItemLayout_ViewBinding implements Unbinder {
	public SearchResultItemLayout_ViewBinding(SearchResultItemLayout target, View source) {
		// Each quoted field name must match the target field being assigned.
		target.textViewFrom = c_2.a(source, R.id.textViewFrom, "field 'textViewFrom'", TextView.class);

		target.textViewTo = c_2.a(source, R.id.textViewTo, "field 'textViewTo'", TextView.class);

		target.textViewTimes = c_2.a(source, R.id.textViewTimes, "field 'textViewTimes'", TextView.class);

		target.textViewTravelTime = c_2.a(source, R.id.textViewTravelTime, "field 'textViewTravelTime'", TextView.class);

		target.textViewPrice = c_2.a(source, R.id.textViewPrice, "field 'textViewPrice'", TextView.class);

		target.textViewCompany1 = c_2.a(source, R.id.textViewCompany1, "field 'textViewCompany1'", TextView.class);

		target.textViewAd = c_2.a(source, R.id.textViewAd, "field 'textViewAd'", TextView.class);

		// Looked up with CompanyColorsView, so the view with this id must be that type.
		target.viewColors = c_2.a(source, R.id.viewColors, "field 'viewColors'", CompanyColorsView.class);

		// A drawable loaded through the source view's context, not a view lookup, so it needs no
		// id in the layout.
		target.chevronRight = a_2.c(source.getContext(), R.drawable.chevron_right);
	}
}
