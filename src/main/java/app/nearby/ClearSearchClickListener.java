package app.nearby;

import android.view.View;
import android.widget.EditText;

import c.a.b_2;
import de.talsavel.android.stationsearch.StationSearchFragment;
import de.talsavel.android.stationsearch.StationSearchFragment_ViewBinding;
import de.raumobil.android.talsavel.R;

public class ClearSearchClickListener extends b_2 {
    public final StationSearchFragment fragment;

    public ClearSearchClickListener(StationSearchFragment_ViewBinding binding, StationSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(View view) {
        // Skips the lookup while the fragment has no view, before its view is created or after it
        // is destroyed. Setting empty text clears the field.
        if (fragment.mView != null)
            ((EditText) fragment._$_findCachedViewById(R.id.editTextSearch)).setText("");
    }
}
