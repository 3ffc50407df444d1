// Stand-in for the advertising-id service that Google Play services provides, which can't run here: the served
// play-services-ads-identifier 17.0.0 (AdvertisingIdClient) binds it by the intent
// com.google.android.gms.ads.identifier.service.START and asks it over this binder for the device's advertising id (a
// random UUID made once for the process) and whether ad tracking is limited (it is not).
package com.google.android.gms.ads.identifier.internal;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class AdvertisingIdServiceImpl extends Binder {

    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    public static final String ID = UUID.randomUUID().toString();

    private static final int GET_ID = 1;
    private static final int IS_LIMIT_AD_TRACKING_ENABLED = 2;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != GET_ID && code != IS_LIMIT_AD_TRACKING_ENABLED) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        if (code == GET_ID) {
            reply.writeString(ID);
        } else {
            reply.writeInt(0);
        }
        return true;
    }
}
