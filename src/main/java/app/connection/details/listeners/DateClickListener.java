/*
 * Debounced click listener that forwards clicks to ConnectionDetailsLayout.onClickDate.
 * DebouncingOnClickListener decides when doClick runs, and this class only routes the call.
 */
package app.connection.details.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import de.talsavel.android.details.view.ConnectionDetailsLayout;
import de.talsavel.android.details.view.ConnectionDetailsLayout_ViewBinding;

public class DateClickListener extends DebouncingOnClickListener {

    public final ConnectionDetailsLayout layout;

    public DateClickListener(ConnectionDetailsLayout_ViewBinding viewBinding,
                             ConnectionDetailsLayout layout) {
        this.layout = layout;
    }

    @Override
    public void doClick(View view) {
        // The click goes to the layout held since construction, whichever view fired it.
        layout.onClickDate();
    }

}
