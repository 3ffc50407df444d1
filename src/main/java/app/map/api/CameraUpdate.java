/*
 * Holds a remote handle for a camera change, which GoogleMap passes back when moving or animating
 * the camera.
 */
package app.map.api;

import app.map.common.util.Checks;
import app.map.wrapper.RemoteObjectHandle;

public final class CameraUpdate {
    public final RemoteObjectHandle delegate;

    public CameraUpdate(RemoteObjectHandle delegate) {
        Checks.checkNotNull(delegate);
        this.delegate = (RemoteObjectHandle) delegate;
    }
}
