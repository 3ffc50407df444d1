/*
 * Supplies a fragment's resolved company deep link as a delegated property: the value is looked up
 * in the fragment's arguments, and provideDefault builds one from the promotion fragment's
 * connections.
 */
package app.module.storage.source

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.util.BundleExtraProperty
import de.talsavel.android.model.connection.ResolvedCompanyDeepLink

class ConnectionDeepLinkResolver(
    @Suppress("UNUSED_PARAMETER") nullable: Boolean,
    cached: Boolean,
    private val fragment: PromotionFragment
) : BundleExtraProperty<Fragment, ResolvedCompanyDeepLink?>(cached) {

    /**
     * The lookup uses the arguments of the fragment the property is read on, and returns null when
     * that fragment has no arguments.
     */
    override fun extractBundle(thisRef: Fragment): Bundle? = thisRef.arguments

    // Fallback: the first connection that carries a deep link
    override fun provideDefault(): ResolvedCompanyDeepLink? {
        // The sequence is lazy, so mapping stops at the first match: connections [no link, link A]
        // give A paired with the second connection's companyShortKey, and the !! throws if that
        // key is null.
        return fragment.connections.asSequence()
            .mapNotNull { connection ->
                connection.deepLink?.let {
                    ResolvedCompanyDeepLink(it, connection.companyShortKey!!)
                }
            }
            .firstOrNull()
    }
}
