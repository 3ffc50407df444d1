/*
 * Builds SavedConnection records from ConnectionResult search results and keeps them in a
 * persistence store that separates pre-saved entries from regular ones. Most operations first turn
 * a result into a candidate record with createSavedConnection. They then match it against stored
 * rows using SavedConnection equality. The lookup path first asks SearchApi for a deep-link URL,
 * so it suspends on a network call. Deletion and listing go straight to the store.
 */
package app.saved

import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.DeepLinkRequestItemModel
import de.talsavel.android.model.connection.DeepLinkRequestModel
import de.talsavel.android.model.connection.DeepLinkResponseItemModel
import de.talsavel.android.model.saved.SavedConnection
import app.api.SearchApi
import app.details.marker.transitSteps
import app.search.results.ConnectionRules
import app.util.retryWhenBackoff
import app.util.onErrorResumeNextHelper
import app.util.toDate
import io.reactivex.Observable
import java.util.Date
import kotlinx.coroutines.rx2.awaitFirstOrDefault
import org.threeten.bp.LocalDate

/**
 * Keeps no state of its own: reads and writes go through persistence, and api serves only
 * deep-link lookups.
 */
class SavedConnectionRepository(
    val persistence: app.cache.SavedConnectionRepository,
    private val api: SearchApi
) : SavedConnectionManager, ConnectionRules {

    override fun isSaved(result: ConnectionResult): Boolean {
        // A result lacking any field that createSavedConnection requires cannot match a stored
        // row, so it counts as not saved.
        val savedConnection = createSavedConnection(result) ?: return false

        return persistence.findNotPreSaved().find {
            it == savedConnection
        } != null
    }

    override fun save(result: ConnectionResult) {
        val savedConnection = createSavedConnection(result) ?: return

        val existingSaved = persistence.findNotPreSaved().find {
            it == savedConnection
        } ?: return

        delete(existingSaved)
    }

    override suspend fun lookupDeepLinkAndSavedConnection(result: ConnectionResult, searchArgs: SearchArgs?, preSaved: Boolean): SavedConnection? {
        val deepLinkUrl = fetchDeepLinkUrl(result)
        val newModel = createSavedConnection(result, searchArgs, preSaved, deepLinkUrl) ?: return null

        // A pre-saved match wins: its flag takes the requested preSaved value and is written back,
        // so that row is reused instead of duplicated.
        val preSavedModel = persistence.findPreSaved().find { it == newModel }
        if (preSavedModel != null) {
            preSavedModel.preSaved = preSaved
            persistence.save(preSavedModel)
            return preSavedModel
        }

        // A regular match is returned as stored, without applying preSaved or the newly fetched
        // deep-link URL.
        val matchingModel = persistence.findNotPreSaved().find { it == newModel }
        if (matchingModel != null) {
            return matchingModel
        }

        // Only when neither list holds an equal record is the candidate stored, together with the
        // full result.
        return persistence.saveWithResult(newModel, result)
    }

    override fun delete(savedConnection: SavedConnection) {
        persistence.delete(savedConnection)
    }

    private suspend fun fetchDeepLinkUrl(result: ConnectionResult): String? {
        if (result.deepLinkToken.isNullOrEmpty()) {
            return null
        }

        // The elvis returns inside the argument list exit fetchDeepLinkUrl itself, so a missing
        // provider key or departure gives null without any request.
        val request = DeepLinkRequestModel(
            listOf(
                DeepLinkRequestItemModel(
                    connectionId = result.uniqueId,
                    providerShortKey = result.deepLinkProviderShortkey ?: return null,
                    token = result.deepLinkToken,
                    departureDate = result.departure?.toLocalDate() ?: return null
                )
            ),
            emptyList(),
            result.passengers
        )
        // Errors are replaced by an empty list, and awaitFirstOrDefault also gives an empty list
        // if nothing is emitted, so the answer is the first item's urlOrRef or null.
        return api.deeplinks(request).retryWhenBackoff().onErrorResumeNextHelper {
            Observable.just(emptyList<DeepLinkResponseItemModel>())
        }.awaitFirstOrDefault(listOf()).firstOrNull()?.urlOrRef
    }

    override fun removeDeparted(now: LocalDate) {
        // Only pre-saved rows are pruned; a row departing on the date now is kept, because
        // isBefore is strict.
        return persistence.findPreSaved().filter {
            it.departureLocal.toLocalDate().isBefore(now)
        }.forEach {
            delete(it)
        }
    }

    override fun getSavedConnections(): List<SavedConnection> = persistence.findNotPreSaved()

    override fun toConnectionResult(savedConnection: SavedConnection): ConnectionResult? = persistence.loadResult(savedConnection)

    private fun createSavedConnection(
        result: ConnectionResult,
        searchArgs: SearchArgs? = null,
        preSaved: Boolean = false,
        deepLinkUrl: String? = null
    ): SavedConnection? {
        // Each elvis return makes the whole conversion null when a stop, time, currency or
        // provider field is missing; price, colour and connection type are copied without checks.
        val departureLocation = result.departureStop ?: return null
        val departureLocal = (result.departure ?: return null).toDate()
        val arrivalLocation = result.arrivalStop ?: return null
        val arrivalLocal = (result.arrival ?: return null).toDate()
        val price = result.price
        val currencyCode = result.currencyCode ?: return null
        val currencySymbol = result.currencySymbol ?: return null
        val providerName = result.displayName ?: return null
        val providerShort = result.companyShortKey ?: return null
        val providerColor = result.parseColor()
        val providerImg = result.connectionType
        // Two legs give their two weights joined as "first,second". Stored rows keep the unit they
        // were written in (seconds times 60), as SavedConnection.equals compares them.
        val resultLineColors = result.transitSteps()
            .map { (it.duration / 1000 * 60).toInt() }
            .joinToString(",")
        // These stay null unless searchArgs is passed, which only the lookup path does.
        val searchFrom = searchArgs?.from
        val searchTo = searchArgs?.to
        val savedAt = Date()
        val passengerSummary = result.passengers

        return SavedConnection(
            departureLocation,
            departureLocal,
            arrivalLocation,
            arrivalLocal,
            price,
            currencyCode,
            currencySymbol,
            providerName,
            providerShort,
            providerColor,
            providerImg,
            resultLineColors,
            searchFrom,
            searchTo,
            preSaved,
            deepLinkUrl,
            savedAt,
            passengerSummary
        )
    }
}
