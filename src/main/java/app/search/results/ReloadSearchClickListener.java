/*
 * On a debounced click, posts a new ReloadSearchEvent to the fragment's event bus instead of
 * calling the fragment directly, so whichever subscribers are registered on that bus handle the
 * reload.
 */
package app.search.results;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import de.talsavel.android.model.events.ReloadSearchEvent;
import de.talsavel.android.search.SearchResultsFragment;
import de.talsavel.android.search.SearchResultsFragment_ViewBinding;

public class ReloadSearchClickListener extends DebouncingOnClickListener {
    public final SearchResultsFragment fragment;

    public ReloadSearchClickListener(SearchResultsFragment_ViewBinding binding, SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.getBus().post(new ReloadSearchEvent());
    }
}
