/*
 * Binds two click targets of the connection details layout. The date-and-stops container gets a
 * DateClickListener and the company container a CompanyClickListener, each given this binding and
 * the target.
 */
package de.talsavel.android.details.view;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import de.raumobil.android.talsavel.R;

import app.connection.details.listeners.CompanyClickListener;
import app.connection.details.listeners.DateClickListener;

public final class ConnectionDetailsLayout_ViewBinding extends Object implements Unbinder {

    public ConnectionDetailsLayout_ViewBinding(ConnectionDetailsLayout target, View source) {
        // Each lookup fails if its id is absent from source, and the quoted description is used in
        // the error.
        View view = Utils.findRequiredView(source, R.id.containerDateStops, "method 'onClickDate'");
        view.setOnClickListener(new DateClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.containerCompany, "method 'onClickCompany'");
        view.setOnClickListener(new CompanyClickListener(this, target));
    }

    /**
     * This binding keeps no view or target references, so there is nothing to release.
     */
    @Override
    public void unbind() {
    }
}
