/*
 * Shows the app's settings screen on the framework preference activity and forwards view and
 * lifecycle calls to an AppCompatDelegate so that an AppCompat action bar with an Up button is
 * shown. onCreate copies dependencies from the application component into lateinit fields,
 * inflates the preference XML and attaches change and click listeners by key. The language choices
 * are filled in a coroutine started with launchInScope, and onStop cancels `job`. Debug and beta
 * builds get an extra set of developer preferences. The delegate must be set up before
 * super.onCreate runs.
 */
package de.talsavel.android

import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.preference.ListPreference
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDelegate

import com.google.firebase.analytics.FirebaseAnalytics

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
import de.raumobil.android.talsavel.R

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings

import app.core.AbTestPreferences
import app.core.AppComponent
import app.core.BusFilterDefaultListener
import app.core.ClearCachesListener
import app.core.ClearSearchesClickListener
import app.core.PreferenceRestartListener
import app.core.RestartOnChangeListener
import app.analytics.AbTestRepository
import app.analytics.AnalyticsTracker
import app.analytics.FeatureFlags
import app.analytics.ParticipationProvider
import app.cache.BoundedList
import app.cache.LocationLookup
import app.cache.StringListenable
import app.cache.TieredCache
import app.util.DispatchingScope
import app.util.isDebugBuild
import app.util.launchInScope
import app.util.lazyNone

import javax.inject.Provider

import kotlinx.coroutines.Job
import kotlinx.coroutines.rx2.awaitFirstOrDefault

import unnamed.PreferenceChangeHandler

/**
 * The class has the same simple name as its superclass, which is why the superclass is written
 * with its full package name.
 */
@SuppressFBWarnings(value = ["NM_SAME_SIMPLE_NAME_AS_SUPERCLASS"])
class PreferenceActivity : android.preference.PreferenceActivity(), DispatchingScope {

    /**
     * Required by DispatchingScope; onStop cancels it.
     */
    override val job: Job = Job()

    /**
     * Created on first use, with this activity as host and no callback.
     */
    private val delegate: AppCompatDelegate by lazyNone { AppCompatDelegate.create(this, null) }

    /**
     * The content-view overrides below send views through the delegate so that its decor,
     * including the action bar, wraps them.
     */
    override fun addContentView(view: View, params: ViewGroup.LayoutParams) = delegate.addContentView(view, params)

    override fun getMenuInflater(): MenuInflater = delegate.menuInflater

    override fun invalidateOptionsMenu() = delegate.invalidateOptionsMenu()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        delegate.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view factory has to be installed before super.onCreate, so that views inflated from
        // then on go through AppCompat's inflater.
        delegate.installViewFactory()
        delegate.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)

        // Take the dependencies from the application component
        val component = MyApplication.component as AppComponent
        // Values fetched with get() are resolved here; the other fields keep the Provider and
        // obtain an instance only when it is asked for.
        recentStations = component.recentStationsProvider.get()
        recentSearches = component.recentSearchCacheProvider.get()
        analyticsHelper = component.analyticsTrackerProvider.get()
        prefs = component.providePreferences()
        autocompleteCache = component.searchCacheProvider
        serverStatusRepo = component.suggestionCacheProvider
        promotionRepo = component.promotionCacheProvider
        flagsRepo = component.settingsCacheProvider
        abTestRepo = component.abTestCacheProvider
        destinationsRepo = component.destinationCacheProvider
        countryRepo = component.countryCacheProvider
        cityRepo = component.cityListCacheProvider
        bbcPseudoRepo = component.localeCacheProvider
        // The unchecked cast assumes this provider yields ParticipationProvider instances; the
        // developer block below also casts the result to AbTestRepository.
        @Suppress("UNCHECKED_CAST")
        abTestHelper = component.abTestRepositoryProvider as Provider<ParticipationProvider>
        flagsHelper = component.featureFlagsProvider
        locationsRepo = component.locationLookupProvider
        languagesRepo = component.languageCacheProvider.get()
        firebase = component.firebaseAnalyticsProvider.get()

        // Each key below must exist in the inflated XML, because findPreference returns null for
        // an unknown key and the assignment then throws.
        addPreferencesFromResource(R.xml.prefs)
        findPreference("acraPreference").onPreferenceChangeListener = RestartOnChangeListener(this)
        findPreference("clearSearchesPreference").onPreferenceClickListener = ClearSearchesClickListener(this)
        findPreference("currencyPreference").onPreferenceChangeListener = PreferenceChangeHandler(1, this)
        findPreference("defaultFilterPreference").onPreferenceChangeListener = BusFilterDefaultListener
        findPreference("receivePush").onPreferenceChangeListener = PreferenceChangeHandler(2, this)

        // The entries of this list are replaced once the language list has loaded, and the
        // preference is enabled only after that.
        val languagePreference = findPreference("languagePreference") as ListPreference
        // Fill the language choices once the available languages are loaded
        launchInScope {
            // If the fetch finishes without emitting, the empty ListHolder default leaves only the
            // "auto" choice.
            languagesRepo.fetch(Unit).awaitFirstOrDefault(ListHolder()).list.let { list ->
                @Suppress("UNCHECKED_CAST")
                languagePreference.entryValues = arrayOf("auto", *list.map { it.key }.toTypedArray()) as Array<CharSequence>
                @Suppress("UNCHECKED_CAST")
                languagePreference.entries = arrayOf(getString(R.string.automatic), *list.map { it.value }.toTypedArray()) as Array<CharSequence>

                // A stored value that is not among the values gives -1, for example "fr" against
                // [auto, de, en], and the selection then falls back to index 0, "auto".
                val chosenLanguage = prefs.getString("languagePreference", "auto")
                languagePreference.entryValues.indexOf(chosenLanguage).let {
                    languagePreference.setValueIndex(if (it < 0) 0 else it)
                }

                languagePreference.isEnabled = true
            }
        }
        // The listener is set at once, without waiting for the list to load.
        languagePreference.onPreferenceChangeListener = PreferenceChangeHandler(0, this)

        // Developer options
        if (isDebugBuild || MyApplication.isBeta) {
            addPreferencesFromResource(R.xml.debug_prefs)
            findPreference("version").summary = "3.28 (591)"
            // A server URL change is handled by a restart listener, and "clear_data" is handled by
            // a listener that clears caches.
            findPreference("url_server").onPreferenceChangeListener = PreferenceRestartListener(this)
            findPreference("clear_data").onPreferenceClickListener = ClearCachesListener(this)
            (abTestHelper.get() as AbTestRepository).participationsByTest.subscribe(AbTestPreferences(this))
        }

        // `!!` throws if the delegate provides no action bar. The Up button it enables is handled
        // in onOptionsItemSelected.
        delegate.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onDestroy()
    }

    /**
     * Up finishes the activity and returns to whichever screen opened it; it does not navigate to
     * a declared parent.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        delegate.onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        super.onPostResume()
        delegate.onPostResume()
    }

    override fun onStart() {
        super.onStart()
        // The screen is tracked on each start, so coming back from the background counts as
        // another view.
        analyticsHelper.trackScreen("Einstellungen")
    }

    override fun onStop() {
        super.onStop()
        delegate.onStop()
        // If the user leaves before the languages have loaded, cancelling here stops the pending
        // load.
        job.cancel()
    }

    /**
     * The title is passed on so that the AppCompat action bar shows it.
     */
    override fun onTitleChanged(title: CharSequence, color: Int) {
        super.onTitleChanged(title, color)
        delegate.setTitle(title)
    }

    override fun setContentView(layoutResID: Int) = delegate.setContentView(layoutResID)

    override fun setContentView(view: View) = delegate.setContentView(view)

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) = delegate.setContentView(view, params)

    /**
     * All of these fields are assigned in onCreate, and reading one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var languagesRepo: TieredCache<Unit, ListHolder<Language>>
    lateinit var analyticsHelper: AnalyticsTracker
    lateinit var abTestHelper: Provider<ParticipationProvider>
    lateinit var flagsHelper: Provider<FeatureFlags>
    lateinit var firebase: FirebaseAnalytics
    internal lateinit var locationsRepo: Provider<LocationLookup>
    lateinit var autocompleteCache: Provider<TieredCache<String, AutoCompletionResult2>>
    lateinit var serverStatusRepo: Provider<TieredCache<Unit, ListHolder<ServerStatusMessage>>>
    lateinit var promotionRepo: Provider<TieredCache<Unit, ListHolder<PromotionInfo>>>
    lateinit var flagsRepo: Provider<TieredCache<Unit, ListHolder<Map<String, Boolean>>>>
    lateinit var abTestRepo: Provider<TieredCache<Unit, ListHolder<AbTest>>>
    lateinit var destinationsRepo: Provider<TieredCache<Pair<String, String>, ListHolder<DestinationCity>>>
    lateinit var countryRepo: Provider<TieredCache<Unit, ListHolder<Country>>>
    lateinit var cityRepo: Provider<TieredCache<String, ListHolder<City>>>
    lateinit var bbcPseudoRepo: Provider<TieredCache<Unit, ListHolder<String>>>
    lateinit var prefs: SharedPreferences
    lateinit var recentStations: StringListenable
    lateinit var recentSearches: BoundedList<RecentSearch>
}
