/*
 * Adds participation in the "pi_layout" A/B test to both pseudo-item flags. The flags are written
 * to a HashMap copy, so the incoming map is never changed.
 */
package app.analytics

import app.util.putFlagAnd
import de.talsavel.android.model.clientconfig.AbTestParticipation
import de.talsavel.android.model.clientconfig.Participating
import io.reactivex.functions.BiFunction

internal class FlagsMerger : BiFunction<Map<String, Boolean>, List<AbTestParticipation>, Map<String, Boolean>> {
    override fun apply(t1: Map<String, Boolean>, t2: List<AbTestParticipation>): Map<String, Boolean> {
        val withFlags = HashMap(t1)
        
        // Only a Participating entry whose key is "pi_layout" counts. Any other participation type
        // is ignored.
        val participatingInPi: Boolean = t2.any { it is Participating && it.key == "pi_layout" }
        
        withFlags.putFlagAnd("db_pseudo_item", participatingInPi)
        withFlags.putFlagAnd("bbc_pseudo_item", participatingInPi)
        
        return withFlags
    }
}
