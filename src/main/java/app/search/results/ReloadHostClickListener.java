/*
 * Turns a debounced click into a call to SearchResultsHostFragment.reload. The clicked view is not
 * used, so the same reload runs whichever view this listener is bound to.
 */
package app.search.results;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import de.talsavel.android.search.SearchResultsHostFragment;
import de.talsavel.android.search.SearchResultsHostFragment_ViewBinding;

public class ReloadHostClickListener extends DebouncingOnClickListener {
    public final SearchResultsHostFragment fragment;

    public ReloadHostClickListener(SearchResultsHostFragment_ViewBinding binding, SearchResultsHostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.reload();
    }
}
