package app.analytics

import de.talsavel.android.model.clientconfig.AbTestParticipation
import io.reactivex.Observable

/**
 * Gives the user's A/B test participations; AbTestRepository implements it.
 */
interface ParticipationProvider {
    val participations: Observable<List<AbTestParticipation>>
}
