/*
 * Wraps a ProjectionDelegate and exposes its visible region, casting the delegate to
 * ProjectionProxy and rethrowing remote failures as RuntimeRemoteException.
 */
package app.map.api;

import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.maps.internal.ProjectionDelegate;
import app.maps.internal.ProjectionProxy;
import app.map.api.model.VisibleRegion;

public final class Projection {
    public final ProjectionDelegate delegate;

    public Projection(ProjectionDelegate delegate) {
        this.delegate = delegate;
    }

    public final VisibleRegion getVisibleRegion() {
        try {
            // Each call queries the delegate again, since no region is cached here.
            ProjectionProxy projectionProxy = (ProjectionProxy) this.delegate;
            return projectionProxy.getVisibleRegion();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
