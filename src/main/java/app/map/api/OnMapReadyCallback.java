/*
 * Receives the GoogleMap facade through its single method, onMapReady.
 */
package app.map.api;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
