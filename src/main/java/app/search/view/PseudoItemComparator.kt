/*
 * Orders presenters by ascending column count, casting each element, so non-presenter items throw.
 */
package app.search.view

import app.search.advices2.ListItemPresenter

class PseudoItemComparator<T> : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        return compareValues((t1 as ListItemPresenter).columnCount, (t2 as ListItemPresenter).columnCount)
    }
}
