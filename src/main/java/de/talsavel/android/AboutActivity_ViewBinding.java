/*
 * Wires the About screen's open-source licences button to a LicencesClickAction built from this
 * binding and the target.
 */
package de.talsavel.android;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import de.raumobil.android.talsavel.R;

import app.core.LicencesClickAction;

public final class AboutActivity_ViewBinding extends Object implements Unbinder {

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        // Fails if the view id is absent from source; the quoted description goes into that error.
        View view =
            Utils.findRequiredView(source, R.id.buttonOpenSourceLicences, "method 'showOpenSourceLicences'");
        view.setOnClickListener(new LicencesClickAction(this, target));
    }

    // The binding holds no view fields, so there is nothing to release.
    @Override
    public void unbind() {
    }
    
}
