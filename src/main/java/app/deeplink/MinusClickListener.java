package app.deeplink;

import android.view.View;

import c.a.b_2;
import de.talsavel.android.view.NumberPickerLayout;
import de.talsavel.android.view.NumberPickerLayout_ViewBinding;

public class MinusClickListener extends b_2 {
    public final NumberPickerLayout layout;

    public MinusClickListener(NumberPickerLayout_ViewBinding binding, NumberPickerLayout layout) {
        this.layout = layout;
    }

    /**
     * Forwards each click to onClickMinus without the view. The binding argument is not stored.
     */
    @Override
    public void a(View view) {
        layout.onClickMinus();
    }
}
