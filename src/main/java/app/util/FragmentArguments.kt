/*
 * Reads a delegated property from a Fragment's arguments bundle and supplies the constructor's
 * argument, cast to R, as the default.
 */
package app.util

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArguments<R>(
    reservedExtraBundle: Boolean, reservedRemoveBundleExtra: Boolean,
    val argument: Any?
) : BundleExtraProperty<Any?, R>(reservedRemoveBundleExtra) {
    override fun extractBundle(thisRef: Any?): Bundle? = (thisRef as Fragment).arguments

    @Suppress("UNCHECKED_CAST")
    override fun provideDefault() = argument as R?
}
