/*
 * Builds the app's cached data sources. Most methods pair a loader with disk storage and a
 * validity check inside a TieredCache. That storage is either a single FilePersistence file or a
 * DiskLruPersistence directory. Unit-keyed sources keep one ListHolder per file. The keyed sources
 * (autocomplete, destinations, cities) take a DiskLruPersistence built by a separate method, so
 * callers create the cache first and then pass it in. The class holds no state, and every call
 * constructs new objects, so calling a method twice gives two instances over the same path. It
 * also builds the on-disk station and search lists, plus helpers that read station and city ids
 * back by casting to concrete list types.
 */
package app.cache

import android.content.Context
import app.analytics.AbTestRepository
import app.analytics.FeatureFlags
import app.api.SearchApi
import app.api.ServerStatusFragment
import app.assistant.destinations.CityClusterLoader
import app.assistant.destinations.CountriesLoader
import app.assistant.destinations.DestinationsInCountryLoader
import app.core.LanguageListRepository
import app.module.storage.source.PromotionFragment
import app.nearby.AutoCompleteProvider
import app.nearby.StringList
import app.nearby.StringListStore
import app.search.advices2.PseudoLanguageSource
import de.talsavel.android.model.AutoCompletionResult2
import de.talsavel.android.model.Language
import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.cities.City
import de.talsavel.android.model.cities.Country
import de.talsavel.android.model.cities.DestinationCity
import de.talsavel.android.model.clientconfig.AbTest
import de.talsavel.android.model.lastsearches.RecentSearch
import de.talsavel.android.model.promotion.PromotionInfo
import de.talsavel.android.model.serverstatus.ServerStatusMessage
import java.io.File

class DataProviderFactory {

    /**
     * Each single-file source here stores its whole result under one file name, so every name must
     * stay unique within its directory or two caches would overwrite each other.
     */
    fun flagsSource(
            context: Context,
            source: FeatureFlags.Source): TieredCache<Unit, ListHolder<Map<String, Boolean>>> =
            TieredCache(source,
                    FilePersistence(File(context.cacheDir, "flags"), ListHolder::class.java),
                    ListHolder.validFunc(2), false, 1, name = "Flags")

    fun abTestsSource(
            context: Context,
            source: AbTestRepository.Source): TieredCache<Unit, ListHolder<AbTest>> =
            TieredCache(source,
                    FilePersistence(File(context.cacheDir, "abTests"), ListHolder::class.java),
                    ListHolder.validFunc(2), false, 1, name = "A/B Test")

    fun promotionsSource(
            context: Context,
            source: PromotionFragment.Source): TieredCache<Unit, ListHolder<PromotionInfo>> =
            TieredCache(source,
                    FilePersistence(File(context.cacheDir, "simplePromotions"), ListHolder::class.java),
                    ListHolder.validFuncForDuration(PromotionFragment.cacheDuration),
                    false, 1, name = "Promotions")

    /**
     * This is the only single-file cache kept in filesDir rather than cacheDir, which Android may
     * clear when storage runs low. Its validity window is the duration
     * ServerStatusFragment.ONE_HOUR_MILLIS.
     */
    fun serverStatusSource(
            context: Context,
            source: ServerStatusFragment.Source): TieredCache<Unit, ListHolder<ServerStatusMessage>> =
            TieredCache(source,
                    FilePersistence(File(context.filesDir, "serverStatusMessages"), ListHolder::class.java),
                    ListHolder.validFuncForDuration(ServerStatusFragment.ONE_HOUR_MILLIS),
                    false, 1, name = "ServerStatus")

    /**
     * Entries pass or fail through AutoCompleteProvider.isRecentFilter instead of a ListHolder
     * validity function.
     */
    fun autocompleteSource(
            cache: DiskLruPersistence<String, AutoCompletionResult2>,
            source: AutoCompleteProvider.Source): TieredCache<String, AutoCompletionResult2> =
            TieredCache(source, cache, AutoCompleteProvider.isRecentFilter, addNewValueDirectly = true)

    /**
     * Build this before autocompleteSource and pass it in; AutoCompleteProvider.KeyFunction maps
     * the query strings to entries.
     */
    fun autocompleteCache(context: Context): DiskLruPersistence<String, AutoCompletionResult2> =
            DiskLruPersistence(File(context.cacheDir, "autocomplete_cache2"), AutoCompleteProvider.KeyFunction)


    /**
     * recentStationIds casts back to ObservableList, so this concrete wrapper type must stay as it
     * is.
     */
    fun recentStationsProvider(context: Context): StringListenable =
        ObservableList(BoundedList(File(context.cacheDir, "recent_stations"), 10))


    /**
     * The private "favorites" directory comes from getDir, not the cache directory. So despite
     * sharing the name "recent_stations", this is a different file from the one
     * recentStationsProvider uses.
     */
    fun favoriteStationsStore(context: Context): DiskList<String> =
        DiskList(FileStreams(File(context.getDir("favorites", Context.MODE_PRIVATE),
            "recent_stations")), true)


    /**
     * Throws ClassCastException unless given the ObservableList returned by
     * recentStationsProvider.
     */
    fun recentStationIds(provider: StringListenable) : List<String> =
        (provider as ObservableList).diskList.readOnlyList

    /**
     * Throws ClassCastException for any StringList that is not a StringListStore.
     */
    fun recentCityIds(provider: StringList): List<String> =
            (provider as StringListStore).diskList.readOnlyList


    fun countriesSource(context: Context, source: CountriesLoader): TieredCache<Unit, ListHolder<Country>> =
            TieredCache(source, FilePersistence(File(context.cacheDir, "countries"), ListHolder::class.java),
                    ListHolder.validFunc(7), false, 1, name = "Countries")

    fun recentSearchesCache(context: Context): BoundedList<RecentSearch> =
            BoundedList(File(context.cacheDir, "recent_searches"), 10)

    /**
     * Entries are keyed by a pair of strings through DestinationsInCountryLoader.KeyFunction;
     * build this before destinationsSource.
     */
    fun destinationsCache(context: Context): DiskLruPersistence<Pair<String, String>, ListHolder<DestinationCity>> =
            DiskLruPersistence(File(context.cacheDir, "destinations_cache"), DestinationsInCountryLoader.KeyFunction)


    /**
     * DestinationsValidity rejects empty lists as well as stale ones, so an empty result is
     * fetched again rather than served from disk.
     */
    fun destinationsSource(
            source: DestinationsInCountryLoader,
            cache: DiskLruPersistence<Pair<String, String>, ListHolder<DestinationCity>>
    ): TieredCache<Pair<String, String>, ListHolder<DestinationCity>> =
            TieredCache(source, cache, validationFunction = DestinationsValidity, addNewValueDirectly = false,
                    name = "Destinations")

    fun citiesSource(
            source: CityClusterLoader,
            cache: DiskLruPersistence<String, ListHolder<City>>
    ): TieredCache<String, ListHolder<City>> =
            TieredCache(source, cache, validationFunction = ListHolder.validFunc(14), addNewValueDirectly = false,
                    name = "Cities")

    fun citiesCache(context: Context): DiskLruPersistence<String, ListHolder<City>> =
            DiskLruPersistence(File(context.cacheDir, "cities_cache"), AutoCompleteProvider.KeyFunction)

    /**
     * This source and languagesSource leave out the trailing positional argument that the other
     * single-file sources pass as 1, so TieredCache's default applies.
     */
    fun bbcLanguagesSource(
            source: PseudoLanguageSource,
            context: Context
    ): TieredCache<Unit, ListHolder<String>> =
            TieredCache(source, FilePersistence(File(context.cacheDir, "bbc_langs"), ListHolder::class.java),
                    ListHolder.validFunc(1), false, name = "BBC Languages")

    fun languagesSource(
            source: LanguageListRepository,
            context: Context
    ): TieredCache<Unit, ListHolder<Language>> =
            TieredCache(source, FilePersistence(File(context.cacheDir, "languages"), ListHolder::class.java),
                    ListHolder.validFunc(1), false, name = "Languages")

    /**
     * Constructs its own DiskLruPersistence on the same "cities_cache" directory and key function
     * as citiesCache, instead of taking an instance as a parameter.
     */
    fun cityRepository(context: Context, api: SearchApi) =
        LocationLookup(
                api,
                DiskLruPersistence(File(context.cacheDir, "cities_cache"), AutoCompleteProvider.KeyFunction)
        )
}
