/*
 * Hands each touch event to the picker's onTouchButtons and returns its answer. True consumes the
 * event, so the view's own touch handling, including click detection, does not run.
 */
package app.deeplink;

import android.view.MotionEvent;
import android.view.View;

import de.talsavel.android.view.NumberPickerLayout;
import de.talsavel.android.view.NumberPickerLayout_ViewBinding;

public class PlusTouchListener implements View.OnTouchListener {
    public final NumberPickerLayout layout;

    public PlusTouchListener(NumberPickerLayout_ViewBinding binding, NumberPickerLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return layout.onTouchButtons(event);
    }
}
