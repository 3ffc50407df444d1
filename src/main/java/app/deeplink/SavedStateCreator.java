/*
 * Rebuilds CirclePageIndicator saved state from a Parcel when Android restores state. newArray
 * only allocates a typed array whose slots all start null.
 */
package app.deeplink;

import android.os.Parcel;
import android.os.Parcelable;

import de.talsavel.android.view.CirclePageIndicator;

public final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new CirclePageIndicator.SavedState(parcel, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new CirclePageIndicator.SavedState[size];
    }
}
