/*
 * Routes taps to the number picker: the butterknife base class filters rapid repeat clicks and
 * passes each accepted one to doClick, which calls onClickPlus.
 */
package app.deeplink;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import de.talsavel.android.view.NumberPickerLayout;
import de.talsavel.android.view.NumberPickerLayout_ViewBinding;

public class PlusClickListener extends DebouncingOnClickListener {
    public final NumberPickerLayout layout;

    public PlusClickListener(NumberPickerLayout_ViewBinding binding, NumberPickerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void doClick(View view) {
        layout.onClickPlus();
    }
}
