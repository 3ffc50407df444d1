/*
 * Client-side Binder proxy for a remote map view delegate, forwarding the view's lifecycle calls
 * and map requests as Parcel transactions. Each method writes the interface token, adds any
 * argument through ParcelHelper, and sends a fixed code. Only onSaveInstanceState and getView wait
 * for a reply: one copies state into the caller's bundle and the other returns the remote view.
 */
package app.maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.common.binder.BaseProxy;
import app.common.binder.ParcelHelper;
import app.wrapper.RemoteObject;

public final class MapViewProxy extends BaseProxy implements MapViewDelegate {
    public MapViewProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapViewDelegate");
    }

    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, bundle);
        // Here onCreate is code 2, while MapFragmentProxy uses 3 for the same name, so codes
        // cannot be copied between the two proxies.
        transactNoReply(2, data);
    }

    public final void getMapAsync(MapReadyCallback mapReadyCallback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, mapReadyCallback);
        // The callback is written so the remote side can report later when the map is ready, and
        // no reply is expected.
        transactNoReply(9, data);
    }

    public final void onSaveInstanceState(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, bundle);
        Parcel reply = transactForReply(7, data);
        // a non-zero flag means the remote side sent back the saved state
        if (reply.readInt() != 0) {
            // readFromParcel overwrites the caller's bundle with the returned state, which
            // requires that bundle to be non-null.
            bundle.readFromParcel(reply);
        }

        reply.recycle();
    }

    public final RemoteObject getView() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        Parcel reply = transactForReply(8, data);
        // The reply holds a binder for the remote view, which is converted to a RemoteObject
        // before the reply is recycled.
        RemoteObject view = RemoteObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return view;
    }

    public final void onDestroy() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        transactNoReply(5, data);
    }

    public final void onLowMemory() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        transactNoReply(6, data);
    }

    public final void onPause() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        transactNoReply(4, data);
    }

    public final void onResume() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        transactNoReply(3, data);
    }

    public final void onStart() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        transactNoReply(12, data);
    }

    public final void onStop() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        // onStart and onStop use codes 12 and 13, after getView's 8.
        transactNoReply(13, data);
    }
}
