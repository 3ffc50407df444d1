// Not in cardview 1.0.0, though the code names it (fragment_station_search's search box): its layout gives it a single
// child, so a plain CardView does.
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RelativeCardView extends CardView {
    public RelativeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
