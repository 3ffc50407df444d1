/*
 * Empties the station search text field when a debounced click arrives, by looking up
 * editTextSearch in the fragment's view.
 */
package app.nearby;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import de.talsavel.android.stationsearch.StationSearchFragment;
import de.talsavel.android.stationsearch.StationSearchFragment_ViewBinding;
import de.raumobil.android.talsavel.R;

public class ClearSearchClickListener extends DebouncingOnClickListener {
    public final StationSearchFragment fragment;

    public ClearSearchClickListener(StationSearchFragment_ViewBinding binding, StationSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        // requireView throws IllegalStateException when the fragment has no view, for example
        // after its view is destroyed, so getView is checked first and a click in that state does
        // nothing.
        if (fragment.getView() != null)
            ((EditText) fragment.requireView().findViewById(R.id.editTextSearch)).setText("");
    }
}
