/*
 * Stores each flag map it receives in the owner's cachedFlags, replacing the previous one.
 */
package app.analytics

import io.reactivex.functions.Consumer

internal class CachedFlagsConsumer(
    private val owner: FeatureFlags
) : Consumer<Map<String, Boolean>> {
    override fun accept(f: Map<String, Boolean>) {
        owner.cachedFlags = f
    }
}
