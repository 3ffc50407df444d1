package app.analytics

import de.talsavel.android.model.clientconfig.AbTestParticipation
import io.reactivex.functions.Consumer

/**
 * Hands newly read participations to the tracker, so later hits carry the changed test group.
 */
internal class ParticipationConsumer(private val tracker: AnalyticsTracker) : Consumer<List<AbTestParticipation>> {
    override fun accept(participations: List<AbTestParticipation>) {
        tracker.participations = participations
    }
}
