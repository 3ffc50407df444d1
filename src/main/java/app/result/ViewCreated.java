/*
 * Pairs a created View with its saved-state Bundle as a value compared and hashed over both. view
 * must not be null, since equals and hashCode call its methods directly; bundle may be null.
 */
package app.result;

import android.os.Bundle;
import android.view.View;

public class ViewCreated {
    public final View view;
    public final Bundle bundle;

    public ViewCreated(View view, Bundle bundle) {
        this.view = view;
        this.bundle = bundle;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewCreated that = (ViewCreated) o;

        if (bundle != null ? !bundle.equals(that.bundle) : that.bundle != null) return false;
        return view.equals(that.view);

    }

    @Override
    public int hashCode() {
        // A null bundle counts as 0, mirroring the null check in equals.
        int result = bundle != null ? bundle.hashCode() : 0;
        result = 31 * result + view.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return ("ViewCreated{" + "bundle=" + bundle + ", view=" + view + '}');
    }

}
