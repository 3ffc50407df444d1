/*
 * Gives callers a map facade whose map operations are forwarded to a GoogleMapDelegate, cast to
 * GoogleMapProxy, and whose remote results come back wrapped in local types such as MarkerWrapper,
 * Polyline, Projection and UiSettings. Camera changes arrive as CameraUpdate objects, and only
 * their remote handles are handed to moveCamera or animateCamera. Listeners are wrapped in
 * adapters before registration, and passing null clears a registration instead. Remote failures
 * surface as RuntimeRemoteException. UiSettings is the only result kept in a field: it is built on
 * first request and reused afterwards.
 */
package app.map.api;

import android.location.Location;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.maps.internal.GoogleMapDelegate;
import app.maps.internal.GoogleMapProxy;
import app.maps.internal.ProjectionDelegate;
import app.maps.internal.UiSettingsDelegate;
import app.map.api.model.MarkerOptions;
import app.map.api.model.MarkerWrapper;
import app.map.api.model.Polyline;
import app.map.api.model.PolylineOptions;
import app.map.common.util.Checks;
import app.map.remote.binder.MarkerDelegate;
import app.map.remote.binder.PolylineDelegate;
import app.map.wrapper.RemoteObjectHandle;

public final class GoogleMap {
    public final GoogleMapDelegate delegate;
    /**
     * Cache filled by getUiSettings; it stays null until a first call succeeds.
     */
    public UiSettings uiSettings;

    public interface OnCameraIdleListener {
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(MarkerWrapper markerWrapper);
    }

    public interface OnInfoWindowLongClickListener {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(MarkerWrapper markerWrapper);
    }

    public interface OnMarkerDragListener {
    }

    public interface InfoWindowAdapter {
        View getInfoContents(MarkerWrapper markerWrapper);

        View getInfoWindow(MarkerWrapper markerWrapper);
    }

    /**
     * Runs the delegate through Checks.checkNotNull before storing it, so the methods below cast
     * and use it with no further checks.
     */
    public GoogleMap(GoogleMapDelegate delegate) {
        Checks.checkNotNull(delegate);
        this.delegate = (GoogleMapDelegate) delegate;
    }

    public final MarkerWrapper addMarker(MarkerOptions markerOptions) {
        try {
            GoogleMapDelegate googleMapDelegate = this.delegate;
            MarkerDelegate markerDelegate = ((GoogleMapProxy) googleMapDelegate).addMarker(markerOptions);
            // When the remote side returns no marker delegate, the caller gets null instead of a
            // wrapper and has to check for it.
            if (markerDelegate != null) {
                return new MarkerWrapper(markerDelegate);
            }
            return null;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final Polyline addPolyline(PolylineOptions polylineOptions) {
        try {
            GoogleMapDelegate googleMapDelegate = this.delegate;
            PolylineDelegate polylineDelegate = ((GoogleMapProxy) googleMapDelegate).addPolyline(polylineOptions);
            return new Polyline(polylineDelegate);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void animateCamera(CameraUpdate cameraUpdate) {
        try {
            GoogleMapDelegate googleMapDelegate = this.delegate;
            // Only the remote handle reaches the delegate. A null cameraUpdate throws
            // NullPointerException on this field access, before any remote call is made.
            RemoteObjectHandle handle = cameraUpdate.delegate;
            ((GoogleMapProxy) googleMapDelegate).animateCamera(handle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void clear() {
        try {
            GoogleMapDelegate googleMapDelegate = this.delegate;
            ((GoogleMapProxy) googleMapDelegate).clear();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void moveCamera(CameraUpdate cameraUpdate) {
        try {
            GoogleMapDelegate googleMapDelegate = this.delegate;
            // Same handle unwrapping as animateCamera, but the change goes through the delegate's
            // moveCamera.
            RemoteObjectHandle handle = cameraUpdate.delegate;
            ((GoogleMapProxy) googleMapDelegate).moveCamera(handle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Arguments are forwarded in left, top, right, bottom order; for example, (0, 120, 0, 0) sets
     * only the top inset, to 120.
     */
    public final void setPadding(int left, int top, int right, int bottom) {
        try {
            GoogleMapDelegate googleMapDelegate = this.delegate;
            ((GoogleMapProxy) googleMapDelegate).setPadding(left, top, right, bottom);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        try {
            // Null is sent straight through to clear the remote listener, rather than being
            // wrapped in an adapter that would have no listener to call.
            if (listener == null) {
                GoogleMapDelegate googleMapDelegate = this.delegate;
                ((GoogleMapProxy) googleMapDelegate).setOnInfoWindowClickListener(null);
                return;
            }
            GoogleMapDelegate googleMapDelegate2 = this.delegate;
            // The adapter is given both this map and the caller's listener, and the adapter, not
            // the listener, is what the delegate registers.
            InfoWindowClickAdapter infoWindowClickAdapter = new InfoWindowClickAdapter(this, listener);
            ((GoogleMapProxy) googleMapDelegate2).setOnInfoWindowClickListener(infoWindowClickAdapter);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        try {
            if (listener == null) {
                GoogleMapDelegate googleMapDelegate = this.delegate;
                ((GoogleMapProxy) googleMapDelegate).setOnMarkerClickListener(null);
                return;
            }
            GoogleMapDelegate googleMapDelegate2 = this.delegate;
            // Same pattern as the info window case: the delegate registers an adapter built from
            // this map and the listener.
            MarkerClickAdapter markerClickAdapter = new MarkerClickAdapter(this, listener);
            ((GoogleMapProxy) googleMapDelegate2).setOnMarkerClickListener(markerClickAdapter);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final CameraPosition getCameraPosition() {
        try {
            GoogleMapDelegate googleMapDelegate = this.delegate;
            return ((GoogleMapProxy) googleMapDelegate).getCameraPosition();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Deprecated
    public final Location getMyLocation() {
        try {
            GoogleMapDelegate googleMapDelegate = this.delegate;
            // Although marked deprecated, this still forwards straight to the delegate on each
            // call.
            return ((GoogleMapProxy) googleMapDelegate).getMyLocation();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final Projection getProjection() {
        try {
            GoogleMapDelegate googleMapDelegate = this.delegate;
            ProjectionDelegate projection = ((GoogleMapProxy) googleMapDelegate).getProjection();
            // A new Projection is built on each call; unlike UiSettings, nothing is cached.
            return new Projection(projection);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final UiSettings getUiSettings() {
        UiSettings uiSettings;
        try {
            // The first call fetches the remote settings and caches the wrapper, and later calls
            // return that same instance with no remote call. If the fetch throws, the field stays
            // null and the next call tries again.
            if (this.uiSettings == null) {
                GoogleMapDelegate googleMapDelegate = this.delegate;
                UiSettingsDelegate uiSettings2 = ((GoogleMapProxy) googleMapDelegate).getUiSettings();
                this.uiSettings = new UiSettings(uiSettings2);
            }
            uiSettings = this.uiSettings;
            return uiSettings;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
