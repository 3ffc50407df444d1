/*
 * Generic marker interface with no members, parameterised by a View subtype.
 */
package app.deeplink

import android.view.View

internal interface ViewTypeMarker<T : View>
