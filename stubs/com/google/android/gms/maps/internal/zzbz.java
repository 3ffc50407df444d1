// Stand-in for the creator lookup of the served play-services-maps 17.0.0 (same name, compiled over the served class):
// the served one loads Play services' CreatorImpl from the Google Play services app, which is missing here; this one hands
// MapView, SupportMapFragment and MapsInitializer the renderer stand-in CreatorImpl of this package.
package com.google.android.gms.maps.internal;

import android.content.Context;

public class zzbz {
    public static zze zza(Context context) {
        return CreatorImpl.creator();
    }
}
