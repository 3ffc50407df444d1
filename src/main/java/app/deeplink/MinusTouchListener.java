package app.deeplink;

import android.view.MotionEvent;
import android.view.View;

import de.talsavel.android.view.NumberPickerLayout;
import de.talsavel.android.view.NumberPickerLayout_ViewBinding;

public class MinusTouchListener implements View.OnTouchListener {
    public final NumberPickerLayout layout;

    public MinusTouchListener(NumberPickerLayout_ViewBinding binding, NumberPickerLayout layout) {
        this.layout = layout;
    }

    /**
     * Only the motion event is passed on, and the view is dropped. The returned flag tells Android
     * whether the touch was consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return layout.onTouchButtons(event);
    }
}
