// Not in cardview 1.0.0, though the code names it (NewSearchFormLayout extends it; fragment_station_search holds one):
// its layouts give it a single LinearLayout child, so a plain CardView does.
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearCardView extends CardView {
    public LinearCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
