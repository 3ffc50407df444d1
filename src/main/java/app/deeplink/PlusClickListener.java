package app.deeplink;

import android.view.View;

import c.a.b_2;
import de.talsavel.android.view.NumberPickerLayout;
import de.talsavel.android.view.NumberPickerLayout_ViewBinding;

public class PlusClickListener extends b_2 {
    public final NumberPickerLayout layout;

    public PlusClickListener(NumberPickerLayout_ViewBinding binding, NumberPickerLayout layout) {
        this.layout = layout;
    }

    /**
     * Forwards each click to onClickPlus without the view. The binding argument is not stored.
     */
    @Override
    public void a(View view) {
        layout.onClickPlus();
    }
}
