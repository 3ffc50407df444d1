/*
 * Fills a NearbySearchLayout's list, error text, progress bar, divider and map fields from its
 * inflated layout. It also makes the error text clickable through a reload listener built from
 * this binding and the target.
 */
package de.talsavel.android.stationsearch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import de.raumobil.android.talsavel.R;

import app.nearby.NearbyReloadClickListener;

public final class NearbySearchLayout_ViewBinding implements Unbinder {
	public NearbySearchLayout_ViewBinding(NearbySearchLayout target, View source) {
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listNearby, "field 'recyclerView'", RecyclerView.class);

		// One lookup serves both the field and the click listener, so the description names both
		// for the error raised if the view is missing.
		View view = Utils.findRequiredView(source, R.id.textViewError, "field 'textViewError' and method 'onClickReload'");
		target.textViewError = view;
		view.setOnClickListener(new NearbyReloadClickListener(this, target));

		target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");

		target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");

		target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
	}

	/**
	 * The bound views are not kept, so the listeners stay set; nothing unbinds these bindings.
	 */
	@Override
	public void unbind() {
	}
}
