/*
 * Hands long presses on its view to the picker's onLongClickButtons along with that view. The
 * boolean result tells Android whether the press was consumed, and true suppresses the normal
 * click.
 */
package app.deeplink;

import android.view.View;

import de.talsavel.android.view.NumberPickerLayout;
import de.talsavel.android.view.NumberPickerLayout_ViewBinding;

public class MinusLongClickListener implements View.OnLongClickListener {
    public final NumberPickerLayout layout;

    public MinusLongClickListener(NumberPickerLayout_ViewBinding binding, NumberPickerLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View view) {
        return layout.onLongClickButtons(view);
    }
}
