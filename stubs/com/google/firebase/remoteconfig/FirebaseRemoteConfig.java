// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which the registry does not serve; only the members the app calls. Records, fetches nothing.
package com.google.firebase.remoteconfig;

import androidx.annotation.XmlRes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Firebase, fetch completes at once without values, and activateFetched only counts calls
 * and always returns false; Firebase returns true after activating newly fetched values.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    public int defaultsResId;
    public FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
    public final List<Long> fetches = new ArrayList<>();
    public int activations;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(@XmlRes int resourceId) {
        defaultsResId = resourceId;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        fetches.add(cacheExpirationSeconds);
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        activations++;
        return false;
    }
}
