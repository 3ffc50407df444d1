/*
 * Open subclass of TouchDelegate that also exposes its delegate view as a property.
 */
package app.deeplink

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

open class BoundsTouchDelegate constructor(bounds: Rect, val delegateView: View) :
        TouchDelegate(bounds, delegateView)
