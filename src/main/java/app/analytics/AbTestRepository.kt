package app.analytics

import android.content.SharedPreferences
import androidx.core.content.edit
import app.api.ClientConfigApi
import app.api.base.CachedListFetcher
import app.cache.TieredCache
import app.util.observeOnMain
import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.clientconfig.AbTest
import de.talsavel.android.model.clientconfig.AbTestParticipation
import de.talsavel.android.model.clientconfig.NotParticipating
import de.talsavel.android.model.clientconfig.Participating
import io.reactivex.Observable

/**
 * Holds A/B test participations. Once the participation for a test has been rolled, it is stored locally.
 */
class AbTestRepository(
    repo: TieredCache<Unit, ListHolder<AbTest>>,
    private val prefs: SharedPreferences
) : ParticipationProvider {

    /**
     * Both streams call participationFor; the first roll is persisted, so later calls read the
     * same stored group.
     */
    val participationsByTest: Observable<Map<AbTest, AbTestParticipation>> =
        repo.fetch(Unit)
            .observeOnMain()
            .map { holder -> holder.list.associateWith { participationFor(it) } }

    override val participations: Observable<List<AbTestParticipation>> =
        repo.fetch(Unit)
            .observeOnMain()
            .map { holder -> holder.list.map { participationFor(it) } }

    /**
     * A server-decided winningGroup overrides any stored pick, but the stored pick is left in
     * place.
     */
    private fun participationFor(test: AbTest): AbTestParticipation = when {
        // The server has decided an A/B test result -- use its value.
        test.winningGroup != null ->
            if (test.winningGroup == 0) {
                NotParticipating(test.key)
            } else {
                // Passes true here and false for a locally rolled group.
                Participating(test.key, test.winningGroup, true)
            }

        // Invalid test: do not participate.
        !test.isValid() -> {
            NotParticipating(test.key)
        }

        else -> {
            val pref = AbTestPreferenceKeys.preferenceKey(test)
            // Do we already have a preference for this A/B test?
            var pick = prefs.getInt(pref, -1)

            // -1 is the getInt default, so any negative value means no group has been stored yet.
            if (pick < 0) {
                // First time for this test. The user must be assigned a group.
                // Roll the dice.
                pick = pickGroup(test.percentileInTest / 100.0,
                    test.groupCount, Math.random())

                // Persist the group so it stays the same from now on.
                prefs.edit { putInt(pref, pick) }
            }

            // Group 0 means not participating.
            if (pick != 0) {
                Participating(test.key, pick, false)
            } else {
                NotParticipating(test.key)
            }
        }
    }

    class Source(api: ClientConfigApi) : CachedListFetcher<AbTest>() {
        private val abTests: Observable<List<AbTest>> = api.abTests()

        override fun fetchFromApi(): Observable<List<AbTest>> = abTests
    }

    companion object {

        /**
         * Decides to which test group a user should be assigned, given randomness `r` from [0.0, 1.0].
         * Or -- returns 0 if r does not fall in a random experimental group percentile.
         */
        fun pickGroup(fraction: Double, groupCount: Int, r: Double): Int {
            // Example: fraction 0.3, groupCount 3 gives thresholds 0.1, 0.2, 0.3; r=0.15 -> 2,
            // r=0.5 -> 0.
            require(r in 0.0..1.0)
            // groupCount 0 or less skips the loop and always yields 0; r=0.0 always lands in group
            // 1.
            for (candidate in 1..groupCount) {
                if (r <= candidate * fraction / groupCount) {
                    return candidate
                }
            }
            return 0
        }
    }
}
