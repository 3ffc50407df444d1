package app.search.results;

import android.view.View;

import c.a.b_2;
import de.talsavel.android.search.SearchResultsFragment;
import de.talsavel.android.search.SearchResultsFragment_ViewBinding;

public class SuggestedDayClickListener extends b_2 {
    public final SearchResultsFragment fragment;

    public SuggestedDayClickListener(SearchResultsFragment_ViewBinding binding, SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Forwards the clicked view unchanged to onClickSuggestedDay. The binding argument is not
     * stored.
     */
    @Override
    public void a(View view) {
        fragment.onClickSuggestedDay(view);
    }
}
