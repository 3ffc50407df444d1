/*
 * Pairs a Bundle with a PersistableBundle, either possibly null, as one immutable value that is
 * compared and hashed over both parts.
 */
package app.result;

import android.os.Bundle;
import android.os.PersistableBundle;

public final class BundleState {
    public final Bundle bundle;
    public final PersistableBundle persistableBundle;


    public BundleState(Bundle bundle, PersistableBundle persistableBundle) {
        this.bundle = bundle;
        this.persistableBundle = persistableBundle;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((null == o) || (getClass() != o.getClass())) return false;

        BundleState that = (BundleState) o;

        // A null bundle equals only a null bundle; a non-null one is checked with Bundle.equals.
        if (bundle != null ? !bundle.equals(that.bundle) : that.bundle != null) return false;
        return persistableBundle != null ? persistableBundle.equals(that.persistableBundle) : that.persistableBundle == null;

    }


    @Override
    public int hashCode() {
        // A null part adds 0, matching the null handling in equals.
        int result = bundle != null ? bundle.hashCode() : 0;
        result = 31 * result + (persistableBundle != null ? persistableBundle.hashCode() : 0);
        return result;
    }


    @Override
    public String toString() {
        return "BundleBundle{" + "bundle=" + bundle + ", persistableBundle=" + persistableBundle +
                '}';
    }

}
