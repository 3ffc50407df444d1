package app.connection.details.listeners;

import android.view.View;

import de.talsavel.android.details.view.ConnectionDetailsLayout;
import de.talsavel.android.details.view.ConnectionDetailsLayout_ViewBinding;

public class DateClickListener extends c.a.b_2 {

    public final ConnectionDetailsLayout layout;

    public DateClickListener(ConnectionDetailsLayout_ViewBinding viewBinding,
                             ConnectionDetailsLayout layout) {
        this.layout = layout;
    }

    /**
     * Every click routes to layout.onClickDate; which View fired the click makes no difference to
     * the call.
     */
    @Override
    public void a(View view) {
        layout.onClickDate();
    }

}
