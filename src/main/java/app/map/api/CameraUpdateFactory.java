/*
 * Builds CameraUpdate objects by asking a shared static factory delegate for a remote handle and
 * wrapping that handle. MapsInitializer.initialize installs the delegate through setDelegate, and
 * each builder first checks it against null with a not-initialized message, so that call has to
 * come first. Each builder casts the delegate to CameraUpdateFactoryProxy and turns a
 * RemoteException into the unchecked RuntimeRemoteException.
 */
package app.map.api;

import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.map.api.internal.CameraUpdateFactoryDelegate;
import app.map.api.internal.CameraUpdateFactoryProxy;
import app.map.common.util.Checks;
import app.map.wrapper.RemoteObjectHandle;

public final class CameraUpdateFactory {
    /**
     * Shared by all builders; setDelegate replaces it, and each builder copies it into a local
     * before using it.
     */
    public static CameraUpdateFactoryDelegate delegate;

    public static void setDelegate(CameraUpdateFactoryDelegate delegate2) {
        Checks.checkNotNull(delegate2);
        delegate = (CameraUpdateFactoryDelegate) delegate2;
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        try {
            // Reading the field once means the null check and the remote call use the same
            // delegate, even if setDelegate runs in between.
            CameraUpdateFactoryDelegate delegate2 = delegate;
            Checks.checkNotNull(delegate2, "CameraUpdateFactory is not initialized");
            RemoteObjectHandle handle = ((CameraUpdateFactoryProxy) delegate2).newLatLngZoom(latLng, zoom);
            return new CameraUpdate(handle);
        } catch (RemoteException e) {
            // Wraps the checked binder failure in an unchecked exception, so callers need no
            // throws clause; each builder repeats this pattern.
            throw new RuntimeRemoteException(e);
        }
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        try {
            CameraUpdateFactoryDelegate delegate2 = delegate;
            Checks.checkNotNull(delegate2, "CameraUpdateFactory is not initialized");
            RemoteObjectHandle handle = ((CameraUpdateFactoryProxy) delegate2).newCameraPosition(cameraPosition);
            return new CameraUpdate(handle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * The padding int goes to the delegate unchanged; no range check happens here.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds latLngBounds, int padding) {
        try {
            CameraUpdateFactoryDelegate delegate2 = delegate;
            Checks.checkNotNull(delegate2, "CameraUpdateFactory is not initialized");
            RemoteObjectHandle newLatLngBounds = ((CameraUpdateFactoryProxy) delegate2).newLatLngBounds(latLngBounds, padding);
            return new CameraUpdate(newLatLngBounds);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Unlike newLatLngBounds, this also sends an explicit width and height, passed in the order
     * bounds, width, height, padding.
     */
    public static CameraUpdate newLatLngBoundsPadded(LatLngBounds latLngBounds, int width, int height, int padding) {
        try {
            CameraUpdateFactoryDelegate delegate2 = delegate;
            Checks.checkNotNull(delegate2, "CameraUpdateFactory is not initialized");
            RemoteObjectHandle handle = ((CameraUpdateFactoryProxy) delegate2).newLatLngBoundsPadded(latLngBounds, width, height, padding);
            return new CameraUpdate(handle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
