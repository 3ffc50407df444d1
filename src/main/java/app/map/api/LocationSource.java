/*
 * Pairs activate, which receives a change listener, with a no-argument deactivate.
 */
package app.map.api;

public interface LocationSource {

    public interface OnLocationChangedListener {
    }

    void activate(OnLocationChangedListener onLocationChangedListener);

    void deactivate();
}
