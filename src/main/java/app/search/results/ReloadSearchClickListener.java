package app.search.results;

import android.view.View;

import c.a.b_2;
import de.talsavel.android.model.events.ReloadSearchEvent;
import de.talsavel.android.search.SearchResultsFragment;
import de.talsavel.android.search.SearchResultsFragment_ViewBinding;

public class ReloadSearchClickListener extends b_2 {
    public final SearchResultsFragment fragment;

    public ReloadSearchClickListener(SearchResultsFragment_ViewBinding binding, SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A click only posts a new ReloadSearchEvent on the fragment's bus. The binding argument is
     * never stored.
     */
    @Override
    public void a(View view) {
        fragment.getBus4().a(new ReloadSearchEvent());
    }
}
