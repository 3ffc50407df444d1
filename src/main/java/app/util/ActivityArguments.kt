/*
 * Reads a delegated property from the hosting Activity's intent extras and supplies the
 * constructor's argument, cast to R, as the default.
 */
package app.util

import android.app.Activity
import android.os.Bundle

class ActivityArguments<R>(
    reservedExtraBundle: Boolean, reservedRemoveBundleExtra: Boolean,
    val argument: Any?
) : BundleExtraProperty<Any?, R>(reservedRemoveBundleExtra) {
    override fun extractBundle(thisRef: Any?): Bundle? = (thisRef as Activity).intent?.extras

    @Suppress("UNCHECKED_CAST")
    override fun provideDefault() = argument as R?
}
