/*
 * Sends debounced clicks to NearbySearchLayout.onClickReload. The clicked view is ignored, so any
 * view this listener is attached to triggers the same reload.
 */
package app.nearby;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import de.talsavel.android.stationsearch.NearbySearchLayout;
import de.talsavel.android.stationsearch.NearbySearchLayout_ViewBinding;

public class NearbyReloadClickListener extends DebouncingOnClickListener {
    public final NearbySearchLayout layout;

    public NearbyReloadClickListener(NearbySearchLayout_ViewBinding binding, NearbySearchLayout layout) {
        this.layout = layout;
    }

    @Override
    public void doClick(View view) {
        layout.onClickReload();
    }
}
