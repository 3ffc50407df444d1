/*
 * Sets up the map's static factories once, starting from a model factory obtained for the given
 * context. It installs the camera update delegate, then fetches a descriptor factory delegate
 * through a raw binder transaction and installs it only if none is set yet. The initialized flag
 * makes later calls return 0 at once, and because the flag is set last, any failure leaves it
 * false so a later call tries again. It returns 0 on success or the Play services error code when
 * they are unavailable.
 */
package app.map.api;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.map.api.internal.ResultSubscriber;
import app.map.api.internal.SearchModelFactory;
import app.map.api.internal.SearchModelProvider;
import app.map.api.model.DescriptorFactory;
import app.map.common.util.Checks;
import app.map.remote.binder.DescriptorFactoryDelegate;
import app.map.remote.binder.DescriptorFactoryDelegateBinder;

public final class MapsInitializer {
    /**
     * Set only after both delegates are in place, and read and written under the class lock.
     */
    public static boolean initialized;

    public static synchronized int initialize(Context context) {
        synchronized (MapsInitializer.class) {
            Checks.checkNotNull(context, "Context is null");
            if (initialized) {
                return 0;
            }
            try {
                SearchModelFactory provide = SearchModelProvider.provide(context);
                // This has to run before any CameraUpdateFactory builder is used, because the
                // builders check this delegate.
                CameraUpdateFactory.setDelegate(((ResultSubscriber) provide).getDelegate());
                ResultSubscriber resultSubscriber = (ResultSubscriber) provide;
                // The request parcel carries only the interface token; the reply is read as a
                // single strong binder.
                Parcel obtain = Parcel.obtain();
                obtain.writeInterfaceToken(resultSubscriber.interfaceDescriptor);
                // Transaction 5 hands back the binder of the descriptor factory delegate.
                Parcel reply = resultSubscriber.transactAndReadReply(5, obtain);
                DescriptorFactoryDelegate descriptorFactoryDelegate = DescriptorFactoryDelegateBinder.asInterface(reply.readStrongBinder());
                reply.recycle();
                // A descriptor delegate installed earlier is kept and not replaced.
                if (DescriptorFactory.delegate == null) {
                    Checks.checkNotNull(descriptorFactoryDelegate);
                    DescriptorFactory.delegate = descriptorFactoryDelegate;
                }
                initialized = true;
                return 0;
            } catch (GooglePlayServicesNotAvailableException e) {
                // The error code is returned instead of thrown, so callers must check for a
                // nonzero result; remote failures, by contrast, are rethrown unchecked.
                return e.errorCode;
            } catch (RemoteException e2) {
                throw new RuntimeRemoteException(e2);
            }
        }
    }
}
