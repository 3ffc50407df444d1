/*
 * Forwards debounced clicks to SearchResultsFragment.onClickSuggestedDay. Unlike the reload
 * listeners, it passes the clicked view along, so the fragment receives the exact view that was
 * tapped.
 */
package app.search.results;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import de.talsavel.android.search.SearchResultsFragment;
import de.talsavel.android.search.SearchResultsFragment_ViewBinding;

public class SuggestedDayClickListener extends DebouncingOnClickListener {
    public final SearchResultsFragment fragment;

    public SuggestedDayClickListener(SearchResultsFragment_ViewBinding binding, SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onClickSuggestedDay(view);
    }
}
