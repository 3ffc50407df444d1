/*
 * Looks up the views of a SearchResultItemLayout by id and stores each in the matching target
 * field, checking its type. It then loads the chevron drawable into the target. All the work
 * happens once, in the constructor, and the binding itself keeps none of the references
 * afterwards.
 */
package de.talsavel.android.search.view;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import de.talsavel.android.view.CompanyColorsView;
import de.raumobil.android.talsavel.R;

public final class SearchResultItemLayout_ViewBinding implements Unbinder {
	public SearchResultItemLayout_ViewBinding(SearchResultItemLayout target, View source) {
		// findRequiredViewAsType fails with the quoted field name if the view is missing or is not
		// of the requested class. A layout change that drops or retypes a view therefore surfaces
		// here rather than later in the item code.
		target.textViewFrom = Utils.findRequiredViewAsType(source, R.id.textViewFrom, "field 'textViewFrom'", TextView.class);

		target.textViewTo = Utils.findRequiredViewAsType(source, R.id.textViewTo, "field 'textViewTo'", TextView.class);

		target.textViewTimes = Utils.findRequiredViewAsType(source, R.id.textViewTimes, "field 'textViewTimes'", TextView.class);

		target.textViewTravelTime = Utils.findRequiredViewAsType(source, R.id.textViewTravelTime, "field 'textViewTravelTime'", TextView.class);

		target.textViewPrice = Utils.findRequiredViewAsType(source, R.id.textViewPrice, "field 'textViewPrice'", TextView.class);

		target.textViewCompany1 = Utils.findRequiredViewAsType(source, R.id.textViewCompany1, "field 'textViewCompany1'", TextView.class);

		target.textViewAd = Utils.findRequiredViewAsType(source, R.id.textViewAd, "field 'textViewAd'", TextView.class);

		target.viewColors = Utils.findRequiredViewAsType(source, R.id.viewColors, "field 'viewColors'", CompanyColorsView.class);

		// Loaded through the source view's context, so the drawable follows that context's
		// resources and theme.
		target.chevronRight = ContextCompat.getDrawable(source.getContext(), R.drawable.chevron_right);
	}

	/**
	 * This binding keeps no view or target references, so there is nothing to release.
	 */
	@Override
	public void unbind() {
	}
}
