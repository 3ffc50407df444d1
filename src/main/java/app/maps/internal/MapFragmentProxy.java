/*
 * Client-side Binder proxy that forwards fragment lifecycle and setup calls to a remote map
 * fragment delegate. Each call writes the interface token and its arguments, then sends a fixed
 * code. Only onCreateView and onSaveInstanceState wait for a reply: the first returns the remote
 * view as a RemoteObject, and the second copies saved state back into the caller's bundle. The
 * codes here differ from MapViewProxy's for the same lifecycle names, for example onCreate is 3
 * here and 2 there.
 */
package app.maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import app.common.binder.BaseProxy;
import app.common.binder.ParcelHelper;
import app.wrapper.RemoteObject;

public final class MapFragmentProxy extends BaseProxy implements MapFragmentDelegate {
    public MapFragmentProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapFragmentDelegate");
    }

    public final RemoteObject onCreateView(RemoteObject inflater, RemoteObject container, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        // The three arguments are read back by position, so they must keep the order inflater,
        // container, bundle.
        ParcelHelper.write(data, inflater);
        ParcelHelper.write(data, container);
        ParcelHelper.write(data, bundle);
        Parcel reply = transactForReply(4, data);
        // RemoteObject.Stub.asInterface turns the binder in the reply into the view handle that is
        // returned.
        RemoteObject view = RemoteObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return view;
    }

    public final void onInflate(RemoteObject activity, GoogleMapOptions options, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, activity);
        // The options are written between the activity and the bundle, matching the order in which
        // the remote side reads them.
        ParcelHelper.write(data, options);
        ParcelHelper.write(data, bundle);
        transactNoReply(2, data);
    }

    public final void getMapAsync(MapReadyCallback mapReadyCallback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        // The callback is only registered here, and the map reaches it later through a separate
        // call from the remote side.
        ParcelHelper.write(data, mapReadyCallback);
        transactNoReply(12, data);
    }

    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, bundle);
        transactNoReply(3, data);
    }

    public final void onEnterAmbient(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, bundle);
        transactNoReply(13, data);
    }

    public final void onSaveInstanceState(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        ParcelHelper.write(data, bundle);
        // Unlike the other lifecycle calls, this one needs a reply, because the saved state is
        // returned in it.
        Parcel reply = transactForReply(10, data);
        // a non-zero flag means the remote side sent back the saved state
        if (reply.readInt() != 0) {
            // The caller's bundle is refilled in place from the reply, so it must be non-null
            // whenever state comes back, and it is left untouched when the flag is zero.
            bundle.readFromParcel(reply);
        }

        reply.recycle();
    }

    public final void onDestroy() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        transactNoReply(8, data);
    }

    public final void onDestroyView() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        transactNoReply(7, data);
    }

    public final void onExitAmbient() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        // Code 14 pairs with onEnterAmbient's 13, and the exit call carries no bundle.
        transactNoReply(14, data);
    }

    public final void onLowMemory() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        transactNoReply(9, data);
    }

    public final void onPause() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        transactNoReply(6, data);
    }

    public final void onResume() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        transactNoReply(5, data);
    }

    public final void onStart() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        // onStart and onStop use codes 15 and 16, above the ambient pair, so the codes do not
        // follow lifecycle order.
        transactNoReply(15, data);
    }

    public final void onStop() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        transactNoReply(16, data);
    }
}
