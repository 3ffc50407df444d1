/*
 * Client-side Binder proxy that turns map operations into Parcel transactions against a remote
 * object identified by the descriptor given to the superclass. Every method obtains a data Parcel,
 * writes the interface token first, appends any arguments through ParcelHelper, and sends it with
 * a fixed transaction code. Getters call transactForReply, unmarshal the result from the reply,
 * then recycle the reply. Setters and commands call transactNoReply and read nothing back.
 * Listener and adapter objects are written into the request so the remote side can call back into
 * this process.
 */
package app.maps.internal;

import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

import app.common.binder.BaseProxy;
import app.common.binder.MarkerDelegate;
import app.common.binder.MarkerDelegateBinder;
import app.common.binder.OverlayDelegate;
import app.common.binder.OverlayDelegateBinder;
import app.common.binder.ParcelHelper;
import app.maps.model.MarkerOptions;
import app.maps.model.OverlayOptions;
import app.wrapper.RemoteObject;

public final class GoogleMapProxy extends BaseProxy implements GoogleMapDelegate {
    public GoogleMapProxy(IBinder iBinder) {
        // This descriptor is what writeInterfaceToken puts at the head of every request below, so
        // it must match the interface name the remote object expects.
        super(iBinder, "com.google.android.gms.maps.internal.IGoogleMapDelegate");
    }

    public final CameraPosition getCameraPosition() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        // The transaction code alone selects the remote method, so changing a number here silently
        // calls a different operation on the other side.
        Parcel reply = transactForReply(1, data);
        CameraPosition cameraPosition = ParcelHelper.read(reply, CameraPosition.CREATOR);
        // The reply is recycled only after the camera position has been read out of it, because
        // the returned object is built from the reply's bytes.
        reply.recycle();
        return cameraPosition;
    }

    public final Location getMyLocation() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        Parcel reply = transactForReply(23, data);
        Location location = ParcelHelper.read(reply, Location.CREATOR);
        reply.recycle();
        return location;
    }

    public final ProjectionDelegate getProjection() throws RemoteException {
        ProjectionDelegate projectionProxy;
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        Parcel reply = transactForReply(26, data);
        IBinder strongBinder = reply.readStrongBinder();
        // A null binder in the reply is passed on as a null delegate instead of being wrapped in a
        // proxy.
        if (strongBinder == null) {
            projectionProxy = null;
        } else {
            // prefer the local object when the delegate lives in this process
            IInterface queryLocalInterface = strongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
            // Otherwise the binder is wrapped in a ProjectionProxy, so later projection calls
            // become transactions as well.
            projectionProxy = queryLocalInterface instanceof ProjectionDelegate ? (ProjectionDelegate) queryLocalInterface : new ProjectionProxy(strongBinder);
        }

        reply.recycle();
        return projectionProxy;
    }

    public final UiSettingsDelegate getUiSettings() throws RemoteException {
        UiSettingsDelegate uiSettingsProxy;
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        Parcel reply = transactForReply(25, data);
        IBinder strongBinder = reply.readStrongBinder();
        if (strongBinder == null) {
            uiSettingsProxy = null;
        } else {
            IInterface queryLocalInterface = strongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
            // The lookup works like getProjection, using the settings interface name, and falls
            // back to wrapping the binder in a UiSettingsProxy.
            uiSettingsProxy = queryLocalInterface instanceof UiSettingsDelegate ? (UiSettingsDelegate) queryLocalInterface : new UiSettingsProxy(strongBinder);
        }

        reply.recycle();
        return uiSettingsProxy;
    }

    public final OverlayDelegate addOverlay(OverlayOptions overlayOptions) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        // The options are written after the token, in the position where the remote method reads
        // its first argument.
        ParcelHelper.write(data, overlayOptions);
        Parcel reply = transactForReply(9, data);
        // The binder returned in the reply is converted by OverlayDelegateBinder into the overlay
        // handle that the caller keeps.
        OverlayDelegate overlay = OverlayDelegateBinder.asInterface(reply.readStrongBinder());
        reply.recycle();
        return overlay;
    }

    public final MarkerDelegate addMarker(MarkerOptions markerOptions) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, markerOptions);
        Parcel reply = transactForReply(11, data);
        MarkerDelegate marker = MarkerDelegateBinder.asInterface(reply.readStrongBinder());
        reply.recycle();
        return marker;
    }

    public final void moveCamera(RemoteObject cameraUpdate) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, cameraUpdate);
        // This method gets no reply back, so there is nothing to read or recycle here.
        transactNoReply(4, data);
    }

    public final void animateCamera(RemoteObject cameraUpdate) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, cameraUpdate);
        // The payload is the same as in moveCamera, and only the code differs (5 instead of 4), so
        // mixing up the two codes swaps animated and instant moves.
        transactNoReply(5, data);
    }

    public final void setInfoWindowAdapter(InfoWindowAdapterStub infoWindowAdapterStub) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        // The stub is sent as the argument so the remote map can call back into it through
        // InfoWindowAdapterStub.dispatchTransaction.
        ParcelHelper.write(data, infoWindowAdapterStub);
        transactNoReply(33, data);
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener onCameraChangeListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, onCameraChangeListener);
        transactNoReply(24, data);
    }

    public final void clear() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        // The request carries only the interface token, because clear takes no arguments.
        transactNoReply(14, data);
    }

    public final void setMyLocationEnabled(boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, enabled);
        transactNoReply(22, data);
    }

    public final void setMapSettings(MapSettings mapSettings) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, mapSettings);
        transactNoReply(99, data);
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, onMarkerClickListener);
        transactNoReply(32, data);
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, onMapLongClickListener);
        transactNoReply(84, data);
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, onInfoWindowClickListener);
        transactNoReply(30, data);
    }

    public final void setPadding(int left, int top, int right, int bottom) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        // The four ints are read back by position, so they must stay in left, top, right, bottom
        // order, or the padding lands on the wrong sides.
        data.writeInt(left);
        data.writeInt(top);
        data.writeInt(right);
        data.writeInt(bottom);
        transactNoReply(39, data);
    }
}
