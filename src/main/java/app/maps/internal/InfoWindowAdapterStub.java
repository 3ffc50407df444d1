/*
 * Receives info-window requests from the remote map. Codes 1 and 2 read a marker binder, wrap it
 * as a MarkerWrapper, ask the host's adapter for a window or its contents, and write the result
 * back wrapped in an ObjectWrapper.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.common.binder.BaseStub;
import app.common.binder.MarkerDelegateBinder;
import app.common.binder.ParcelHelper;
import app.map.api.InfoWindowAdapterHost;
import app.maps.model.MarkerWrapper;
import app.wrapper.ObjectWrapper;

public abstract class InfoWindowAdapterStub extends BaseStub implements IInterface {
    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        ObjectWrapper wrapper;
        switch (code) {
            case 1:
                // The cast requires the runtime object to be an InfoWindowAdapterHost, and any
                // other subclass fails here with a ClassCastException.
                wrapper = new ObjectWrapper<>(((InfoWindowAdapterHost) this).adapter.getInfoWindow(new MarkerWrapper(MarkerDelegateBinder.asInterface(parcel.readStrongBinder()))));
                // The no-exception header goes before the result because the caller reads the
                // status first.
                reply.writeNoException();
                ParcelHelper.write(reply, wrapper);
                return true;
            case 2:
                wrapper = new ObjectWrapper<>(((InfoWindowAdapterHost) this).adapter.getInfoContents(new MarkerWrapper(MarkerDelegateBinder.asInterface(parcel.readStrongBinder()))));
                reply.writeNoException();
                ParcelHelper.write(reply, wrapper);
                return true;
            default:
                // Returning false reports the code as not handled by this stub.
                return false;
        }
    }

    public InfoWindowAdapterStub() {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter");
    }
}
