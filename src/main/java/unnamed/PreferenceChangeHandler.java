/*
 * Routes a preference change to its host activity by kind: kinds 0 and 1 set result code 17, kind
 * 2 records the new value as the receive_push Firebase user property, and other kinds throw.
 */
package unnamed;

import android.preference.Preference;

import de.talsavel.android.PreferenceActivity;

public final class PreferenceChangeHandler
implements Preference.OnPreferenceChangeListener {
    // Selects which preference this listener handles: 0 and 1 flag a result change, 2 stores the push setting
    public final int kind;
    /**
     * Cast to PreferenceActivity in each handled kind.
     */
    public final Object target;

    public PreferenceChangeHandler(int n, Object object) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object object) {
        switch (this.kind) {
            default: {
                throw new NullPointerException();
            }
            case 0: {
                ((PreferenceActivity)this.target).setResult(17);
                return true;
            }
            case 1: {
                ((PreferenceActivity)this.target).setResult(17);
                return true;
            }
            // Falls out of the switch to the line below.
            case 2: 
        }
        ((PreferenceActivity)this.target).getFirebase().setUserProperty("receive_push", object.toString());
        // Returning true lets the preference save the new value.
        return true;
    }
}
