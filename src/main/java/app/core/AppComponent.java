/*
 * Builds the application's object graph from five modules held by a Builder and exposes it through
 * the ApplicationComponent interface. The constructor wires providers in dependency order: each
 * provider is created from ones already stored in fields, so reading a field before its assignment
 * would pass null. Providers wrapped by DoubleCheck.provider compute their object once and then
 * return the cached one, while the unwrapped ones run their factory on every get. The public
 * methods build new objects on each call from these providers and from the Formatters and
 * SystemServiceProvider modules, and injectFilterFragment writes a new DetailsFactory into a
 * fragment.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import de.talsavel.android.MyApplication;
import de.talsavel.android.filter.ExtendedFilterFragment;
import de.talsavel.android.model.AutoCompletionResult2;
import de.talsavel.android.model.Language;
import de.talsavel.android.model.ListHolder;
import de.talsavel.android.model.cities.City;
import de.talsavel.android.model.cities.Country;
import de.talsavel.android.model.cities.DestinationCity;
import de.talsavel.android.model.clientconfig.AbTest;
import de.talsavel.android.model.lastsearches.RecentSearch;
import de.talsavel.android.model.promotion.PromotionInfo;
import de.talsavel.android.model.serverstatus.ServerStatusMessage;

import app.analytics.AbTestProvider;
import app.analytics.AbTestRepository;
import app.analytics.AnalyticsTracker;
import app.analytics.ApiClientProvider;
import app.analytics.ApiSourceProvider;
import app.analytics.AppContextProvider;
import app.analytics.CalendarProvider;
import app.analytics.DateFormatProvider;
import app.analytics.FeatureFlags;
import app.analytics.FeatureFlagsProvider;
import app.analytics.Formatters;
import app.analytics.InputMethodProvider;
import app.analytics.NetworkProvider;
import app.analytics.SearchHistory;
import app.analytics.NumberFormatProvider;
import app.analytics.PreferenceStoreProvider;
import app.analytics.PreferencesModuleProvider;
import app.analytics.RemoteConfigHolder;
import app.analytics.RemoteSourceProvider;
import app.analytics.RepositoryProvider;
import app.analytics.LocationManagerProvider;
import app.analytics.ServiceModuleProvider;
import app.analytics.SingletonProvider;
import app.analytics.SystemServiceProvider;
import app.analytics.TimeFormatProvider;
import app.analytics.TimeFormatterProvider;
import app.analytics.TimeTextFormatter;
import app.analytics.callback.PreferencesFactory;
import app.analytics.callback.PresenterFactoryProvider;
import app.analytics.callback.SearchDelegateFactory;
import app.location.di.LocationFactory;

import app.api.ClientConfigApi;
import app.api.ClientProvider;
import app.api.ClockProvider;
import app.api.ConfigProvider;
import app.api.ContextBoundProvider;
import app.api.ContextWrapperProvider;
import app.api.ConverterProvider;
import app.api.InterceptorProvider;
import app.api.LocationHelperProvider;
import app.api.NetworkModule;
import app.api.PicassoProvider;
import app.api.RetrofitServiceProvider;
import app.api.SearchApi;
import app.api.ServiceProvider;
import app.api.ServerUrlProvider;
import app.api.SourceProvider;
import app.api.StatusService;

import app.module.network.request.CachingSearchFactory;
import app.module.network.request.ConnectionSearchClient;
import app.module.network.request.RequestProvider;

import app.assistant.destinations.ControllerProvider;
import app.assistant.destinations.PresenterProvider;
import app.assistant.destinations.ViewModelProvider;

import app.cache.BoundedList;
import app.cache.DataProviderFactory;
import app.cache.DiskLruPersistence;
import app.cache.LocationLookup;
import app.cache.ModuleAutoCompletionFactory;
import app.cache.ModuleCityListFactory;
import app.cache.ModuleContextAccountFactory;
import app.cache.ModuleContextCacheFactory;
import app.cache.ModuleContextDataSourceFactory;
import app.cache.ModuleContextEventFactory;
import app.cache.ModuleContextJobFactory;
import app.cache.ModuleContextLocationFactory;
import app.cache.ModuleContextNetworkFactory;
import app.cache.ModuleContextPrefsFactory;
import app.cache.ModuleContextRouteFactory;
import app.cache.ModuleContextServiceFactory;
import app.cache.ModuleContextSessionFactory;
import app.cache.ModuleContextSettingsFactory;
import app.cache.ModuleContextStorageFactory;
import app.cache.ModuleContextTrackerFactory;
import app.cache.ModuleDestinationCityFactory;
import app.cache.ModuleQueryListFactory;
import app.cache.ModuleRepositoryContextFactory;
import app.cache.ModuleStringListFactory;
import app.cache.SavedConnectionStore;
import app.cache.StringListenable;
import app.cache.TieredCache;

import app.connection.details.PreferencesProvider;
import app.deeplink.handler.DeepLinkDispatcher;
import app.deeplink.handler.BlsWebsiteLinkHandler;
import app.deeplink.handler.DbDeepLinkHandler;
import app.deeplink.handler.OuibusDeepLinkHandler;
import app.deeplinks.CacheProvider;
import app.details.marker.PriceSpanFormatter;
import app.module.storage.source.SourceFactoryProvider;

import app.search.filter.DetailsFactory;
import app.deeplink.RelativeDateFormatter;
import app.search.recent.RecentSearchStore;

import app.nearby.AutoCompletionProvider;
import app.nearby.DependencyProvider;
import app.nearby.StringCacheProvider;
import app.nearby.StringList;

import app.saved.ServiceFactory;
import app.saved.SavedConnectionRepository;

import app.search.results.PrefsServiceProvider;
import app.search.results.SearchResultsHost;
import app.search.results.SearchSessionFactory;
import app.search.advices2.SuggestionSourceProvider;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.threeten.bp.format.DateTimeFormatter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;

/**
 * The factories implement the raw Factory type, so assigning DoubleCheck.provider results to typed
 * Provider fields, and the explicit (Provider) casts, are unchecked conversions that these
 * suppressions silence.
 */
@SuppressWarnings({
    "rawtypes",
    "unchecked"
})
public final class AppComponent implements MyApplication.ApplicationComponent {
  // Root of the graph: most factories below receive this provider, and DoubleCheck makes them all
  // see the one Context returned by AppContextProvider.
  public Provider<Context> contextProvider;
  public Provider<GoogleAnalytics> gaTrackerProvider;
  public Provider<FirebaseAnalytics> firebaseAnalyticsProvider;
  // Same object as builder.systemServiceProvider, kept so provideInputMethodManager and
  // providePreferences can call it directly instead of going through a Provider.
  public SystemServiceProvider clientModule;
  public Provider<Tracker> eventLoggerProvider;
  public Provider<OkHttpClient> baseHttpClientProvider;
  // Shared by the A/B test repository, the analytics tracker, the search results host, the search
  // session and delegate factories, and preferencesProvider.
  public PreferencesModuleProvider storageModule;
  public PreferenceStoreProvider preferenceStore;
  public LocationHelperProvider languageCurrencyInterceptorProvider;
  public Provider<OkHttpClient> httpClientProvider;
  public Provider<Gson> jsonFactoryProvider;
  public ConfigProvider converterProvider;
  public ConverterProvider apiClient;
  // Cached ClientConfigApi service that the A/B test, settings and locale caches load from.
  public Provider<ClientConfigApi> serviceProvider;
  public RemoteSourceProvider repositoryModule;
  // Keyed by Unit, so there is a single key; its A/B test list comes through repositoryModule,
  // which wraps the ClientConfigApi provider.
  public Provider<TieredCache<Unit, ListHolder<AbTest>>> abTestCacheProvider;
  public Provider<AbTestRepository> abTestRepositoryProvider;
  public Provider<AnalyticsTracker> analyticsTrackerProvider;
  public CacheProvider eventBridge;
  public Provider<Bus> eventBusProvider;
  public Provider<StringListenable> recentStationsProvider;
  public Provider<BoundedList<RecentSearch>> recentSearchCacheProvider;
  public Provider<SearchHistory> searchHistoryProvider;
  public ApiSourceProvider connectionModule;
  // Also keyed by Unit; its boolean map comes from connectionModule over the same ClientConfigApi
  // service and feeds featureFlagsProvider.
  public Provider<TieredCache<Unit, ListHolder<Map<String, Boolean>>>> settingsCacheProvider;
  public Provider<FeatureFlags> featureFlagsProvider;
  public Provider<DiskLruPersistence<String, AutoCompletionResult2>> autoCompletionCacheProvider;
  public ServerUrlProvider serverUrlProvider;
  public Provider<SearchApi> searchProvider;
  public DependencyProvider searchRepository;
  public Provider<TieredCache<String, AutoCompletionResult2>> searchCacheProvider;
  // Cached StatusService behind both the server status and the promotion caches.
  public Provider<StatusService> statusServiceProvider;
  public SourceProvider suggestionSource;
  public Provider<TieredCache<Unit, ListHolder<ServerStatusMessage>>> suggestionCacheProvider;
  public SourceFactoryProvider promotionSource;
  public Provider<TieredCache<Unit, ListHolder<PromotionInfo>>> promotionCacheProvider;
  public ControllerProvider destinationSource;
  // Disk layer for destination cities keyed by a pair of strings; destinationCacheProvider layers
  // destinationSource over it.
  public Provider<DiskLruPersistence<Pair<String, String>, ListHolder<DestinationCity>>> destinationCityDbCacheProvider;
  public Provider<TieredCache<Pair<String, String>, ListHolder<DestinationCity>>> destinationCacheProvider;
  public ViewModelProvider destinationQuery;
  public Provider<TieredCache<Unit, ListHolder<Country>>> countryCacheProvider;
  public PresenterProvider citySource;
  public Provider<DiskLruPersistence<String, ListHolder<City>>> cityListDbCacheProvider;
  public Provider<TieredCache<String, ListHolder<City>>> cityListCacheProvider;
  public SuggestionSourceProvider localeSource;
  public Provider<TieredCache<Unit, ListHolder<String>>> localeCacheProvider;
  public Provider<LocationLookup> locationLookupProvider;
  // Left uncached; only languageCacheProvider receives it, and that cache is itself wrapped in
  // DoubleCheck.
  public WrappingProvider sessionProvider;
  public Provider<TieredCache<Unit, ListHolder<Language>>> languageCacheProvider;
  // Plain module object from the Builder; the create methods and several formatter providers call
  // it directly.
  public Formatters formatters;
  public ServiceModuleProvider handlerProvider;
  public Provider<SearchResultsHost> searchResultsHostProvider;
  public InputMethodProvider nameModule;
  public Provider<Picasso> picassoProvider;
  public PresenterFactoryProvider imageLoader;
  public Provider<SearchDelegateFactory> searchDelegateFactoryProvider;
  public ApiClientProvider appSettingsModule;
  public CalendarProvider resourceModule;
  public ModuleContextNetworkFactory remoteConfigModule;
  public Provider<StringList> savedStationsProvider;
  public ModuleStringListFactory abTestModule;
  public ModuleQueryListFactory trackingModule;
  public AutoCompletionProvider searchSession;
  public LocationManagerProvider licenseModule;
  public LocationFactory bookingModule;
  public ContextWrapperProvider permissionModule;
  public ModuleContextJobFactory dataProviderFactory;
  // Wraps dataProviderFactory directly, so the saved connection store is built once by
  // ModuleContextJobFactory.
  public Provider<SavedConnectionStore> savedConnectionStoreProvider;
  public Provider<SavedConnectionRepository> savedConnectionRepositoryProvider;
  public Provider<RemoteConfigHolder> remoteConfigHolderProvider;
  public DateFormatProvider buildInfo;
  public TimeFormatProvider storeModule;
  public TimeFormatterProvider uiModule;
  // Cached ConnectionSearchClient source; createCachingSearchFactory hands it on as a raw
  // Provider.
  public Provider<ConnectionSearchClient> routeProvider;
  public PreferencesProvider preferencesProvider;
  public NumberFormatProvider filterModule;

  // Precondition: all five Builder fields are set, because none is checked here. DoubleCheck
  // defers each wrapped factory's get until first use.
  public AppComponent(Builder builder) {
    // Built first because every later factory that needs a Context captures this field.
    this.contextProvider = DoubleCheck.provider(new AppContextProvider(builder.systemServiceProvider));
    // Wrapping with DoubleCheck.provider makes the tracker a single cached instance for this component.
    this.gaTrackerProvider = DoubleCheck.provider(new TrackerProvider(builder.applicationModule, contextProvider));
    // Firebase analytics shares the cached Context with the Google Analytics tracker; if its
    // factory throws on a null result, nothing is cached and the next get tries again.
    this.firebaseAnalyticsProvider = DoubleCheck.provider(new AnalyticsProvider(builder.applicationModule, contextProvider));
    this.clientModule = builder.systemServiceProvider;
    // The Tracker is built from the cached GoogleAnalytics provider rather than from the Context.
    this.eventLoggerProvider = DoubleCheck.provider(new ApplicationModuleProvider(builder.applicationModule, gaTrackerProvider));
    // Base client shared by httpClientProvider and routeProvider; caching means both start from
    // one instance.
    this.baseHttpClientProvider = DoubleCheck.provider(new ClockProvider(builder.networkModule));
    // This is not wrapped in DoubleCheck, so no caching is added and every get reaches
    // PreferencesModuleProvider.
    this.storageModule = new PreferencesModuleProvider(builder.systemServiceProvider, contextProvider);
    // The uncached chain of preferenceStore, then languageCurrencyInterceptorProvider, feeds the
    // cached httpClientProvider together with the base client.
    this.preferenceStore = new PreferenceStoreProvider(storageModule, contextProvider);
    this.languageCurrencyInterceptorProvider = new LocationHelperProvider(contextProvider, preferenceStore);
    this.httpClientProvider = DoubleCheck.provider(new InterceptorProvider(builder.networkModule, baseHttpClientProvider, languageCurrencyInterceptorProvider));
    // Cached Gson, shared by the converter chain and by dataProviderFactory for the saved
    // connection store.
    this.jsonFactoryProvider = DoubleCheck.provider(new ContextBoundProvider(builder.networkModule, contextProvider));
    this.converterProvider = new ConfigProvider(builder.networkModule, jsonFactoryProvider);
    // apiClient stays uncached and is passed to three cached services: ClientConfigApi here, and
    // SearchApi and StatusService further down.
    this.apiClient = new ConverterProvider(builder.networkModule, httpClientProvider, converterProvider);
    this.serviceProvider = DoubleCheck.provider(new ClientProvider(builder.networkModule, apiClient));
    // A/B tests flow from ClientConfigApi through repositoryModule and abTestCacheProvider into
    // abTestRepositoryProvider, which also reads storageModule.
    this.repositoryModule = new RemoteSourceProvider(serviceProvider);
    this.abTestCacheProvider = DoubleCheck.provider(new ModuleContextEventFactory(builder.dataProviderFactory, contextProvider, repositoryModule));
    this.abTestRepositoryProvider = DoubleCheck.provider(new AbTestProvider(abTestCacheProvider, storageModule));
    // The fully qualified name is needed because the simple name AnalyticsProvider resolves to
    // app.core.AnalyticsProvider, the Firebase factory. This tracker merges the event Tracker,
    // Firebase, the A/B test repository, storage and Context, and the raw cast lets the repository
    // provider pass where its declared type does not match.
    this.analyticsTrackerProvider = DoubleCheck.provider(new app.analytics.AnalyticsProvider(eventLoggerProvider, firebaseAnalyticsProvider, (Provider) abTestRepositoryProvider, storageModule, contextProvider));
    // eventBridge wraps the analytics tracker, and the event bus built from formatters and
    // eventBridge is cached, so one Bus serves the whole component.
    this.eventBridge = new CacheProvider(analyticsTrackerProvider);
    this.eventBusProvider = DoubleCheck.provider(new RepositoryProvider(builder.formatters, eventBridge));
    this.recentStationsProvider = DoubleCheck.provider(new ModuleContextStorageFactory(builder.dataProviderFactory, contextProvider));
    this.recentSearchCacheProvider = DoubleCheck.provider(new ModuleContextServiceFactory(builder.dataProviderFactory, contextProvider));
    this.searchHistoryProvider = DoubleCheck.provider(new NetworkProvider(contextProvider));
    this.connectionModule = new ApiSourceProvider(serviceProvider);
    this.settingsCacheProvider = DoubleCheck.provider(new ModuleContextSettingsFactory(builder.dataProviderFactory, contextProvider, connectionModule));
    // Feature flags read the settings cache and the same cached A/B test repository that the
    // analytics tracker uses.
    this.featureFlagsProvider = DoubleCheck.provider(new FeatureFlagsProvider(settingsCacheProvider, (Provider) abTestRepositoryProvider));
    this.autoCompletionCacheProvider = DoubleCheck.provider(new ModuleContextPrefsFactory(builder.dataProviderFactory, contextProvider));
    this.serverUrlProvider = new ServerUrlProvider(builder.networkModule);
    // This cached SearchApi also depends on serverUrlProvider and apiClient, and it is shared by
    // the auto-completion, destination, country, city, location, language and saved connection
    // paths.
    this.searchProvider = DoubleCheck.provider(new ServiceProvider(builder.networkModule, apiClient, serverUrlProvider));
    this.searchRepository = new DependencyProvider(searchProvider);
    // Auto-completion cache combines the disk persistence above with searchRepository over
    // SearchApi; searchSession reads it later.
    this.searchCacheProvider = DoubleCheck.provider(new ModuleAutoCompletionFactory(builder.dataProviderFactory, autoCompletionCacheProvider, searchRepository));
    // StatusService serves two Unit-keyed caches: server status messages through suggestionSource
    // and promotions through promotionSource.
    this.statusServiceProvider = DoubleCheck.provider(new RetrofitServiceProvider(builder.networkModule, apiClient));
    this.suggestionSource = new SourceProvider(statusServiceProvider);
    this.suggestionCacheProvider = DoubleCheck.provider(new ModuleContextTrackerFactory(builder.dataProviderFactory, contextProvider, suggestionSource));
    this.promotionSource = new SourceFactoryProvider(statusServiceProvider);
    this.promotionCacheProvider = DoubleCheck.provider(new ModuleContextDataSourceFactory(builder.dataProviderFactory, contextProvider, promotionSource));
    this.destinationSource = new ControllerProvider(searchProvider);
    this.destinationCityDbCacheProvider = DoubleCheck.provider(new ModuleContextAccountFactory(builder.dataProviderFactory, contextProvider));
    // Destination and city lists each pair a source over SearchApi with a disk persistence, and
    // each disk persistence is cached separately so its tiered cache gets a single instance.
    this.destinationCacheProvider = DoubleCheck.provider(new ModuleDestinationCityFactory(builder.dataProviderFactory, destinationSource, destinationCityDbCacheProvider));
    this.destinationQuery = new ViewModelProvider(searchProvider);
    this.countryCacheProvider = DoubleCheck.provider(new ModuleContextSessionFactory(builder.dataProviderFactory, contextProvider, destinationQuery));
    this.citySource = new PresenterProvider(searchProvider);
    this.cityListDbCacheProvider = DoubleCheck.provider(new ModuleContextCacheFactory(builder.dataProviderFactory, contextProvider));
    this.cityListCacheProvider = DoubleCheck.provider(new ModuleCityListFactory(builder.dataProviderFactory, citySource, cityListDbCacheProvider));
    this.localeSource = new SuggestionSourceProvider(serviceProvider);
    this.localeCacheProvider = DoubleCheck.provider(new ModuleRepositoryContextFactory(builder.dataProviderFactory, localeSource, contextProvider));
    this.locationLookupProvider = DoubleCheck.provider(new ModuleContextLocationFactory(builder.dataProviderFactory, contextProvider, searchProvider));
    this.sessionProvider = new WrappingProvider(searchProvider);
    this.languageCacheProvider = DoubleCheck.provider(new ModuleContextRouteFactory(builder.dataProviderFactory, sessionProvider, contextProvider));
    this.formatters = builder.formatters;
    this.handlerProvider = new ServiceModuleProvider(builder.systemServiceProvider);
    this.searchResultsHostProvider = DoubleCheck.provider(new PrefsServiceProvider(handlerProvider, eventBusProvider, storageModule));
    this.nameModule = new InputMethodProvider(builder.systemServiceProvider, contextProvider);
    this.picassoProvider = DoubleCheck.provider(new PicassoProvider(builder.networkModule));
    this.imageLoader = new PresenterFactoryProvider(nameModule, languageCurrencyInterceptorProvider, searchHistoryProvider, picassoProvider);
    this.searchDelegateFactoryProvider = DoubleCheck.provider(new PreferencesFactory(storageModule, imageLoader));
    this.appSettingsModule = new ApiClientProvider(builder.formatters);
    this.resourceModule = new CalendarProvider(builder.formatters, contextProvider);
    this.remoteConfigModule = new ModuleContextNetworkFactory(builder.dataProviderFactory, contextProvider);
    // The cast drops the generic type so the raw DoubleCheck result fits the StringList field.
    this.savedStationsProvider = (Provider) DoubleCheck.provider(new StringCacheProvider(remoteConfigModule));
    this.abTestModule = new ModuleStringListFactory(builder.dataProviderFactory, savedStationsProvider);
    // recentStationsProvider is reused here, so the search session draws on the same recent
    // stations list that RecentSearchStore receives.
    this.trackingModule = new ModuleQueryListFactory(builder.dataProviderFactory, recentStationsProvider);
    this.searchSession = new AutoCompletionProvider(contextProvider, abTestModule, trackingModule, searchCacheProvider);
    this.licenseModule = new LocationManagerProvider(builder.systemServiceProvider, contextProvider);
    this.bookingModule = new LocationFactory(handlerProvider, licenseModule);
    this.permissionModule = new ContextWrapperProvider(contextProvider);
    // This is not the Builder's dataProviderFactory, which every cache above used; this field
    // holds a ModuleContextJobFactory over Context and Gson.
    this.dataProviderFactory = new ModuleContextJobFactory(contextProvider, jsonFactoryProvider);
    this.savedConnectionStoreProvider = DoubleCheck.provider(dataProviderFactory);
    // The saved connection repository combines the cached store with the shared SearchApi.
    this.savedConnectionRepositoryProvider = DoubleCheck.provider(new ServiceFactory(savedConnectionStoreProvider, searchProvider));
    // Each AppComponent gets its own cache around the shared INSTANCE, unless INSTANCE is already
    // a DoubleCheck.
    this.remoteConfigHolderProvider = DoubleCheck.provider(SingletonProvider.INSTANCE);
    // Formatter chain: buildInfo wraps formatters and Context, storeModule wraps buildInfo, and
    // uiModule wraps storeModule; only uiModule is passed on, to CachingSearchFactory.
    this.buildInfo = new DateFormatProvider(builder.formatters, contextProvider);
    this.storeModule = new TimeFormatProvider(builder.formatters, buildInfo);
    this.uiModule = new TimeFormatterProvider(storeModule);
    // This must come after languageCurrencyInterceptorProvider, serverUrlProvider and baseHttpClientProvider, which it captures.
    this.routeProvider = DoubleCheck.provider(new RequestProvider(languageCurrencyInterceptorProvider, serverUrlProvider, baseHttpClientProvider));
    // Both are uncached; filterModule is read only by injectFilterFragment.
    this.preferencesProvider = new PreferencesProvider(storageModule);
    this.filterModule = new NumberFormatProvider(builder.formatters);
  }

  // New formatter on each call, built from the current Context and a fresh result of
  // createLocaleFormatter.
  public final RelativeDateFormatter relativeDateFormatter() {
    return new RelativeDateFormatter(contextProvider.get(), createLocaleFormatter());
  }

  // Propagates the NullPointerException that createDateFormatter throws when Formatters returns no
  // DateFormat.
  public final TimeTextFormatter createFormatter() {
    return new TimeTextFormatter(createDateFormatter());
  }

  public final DateTimeFormatter createLocaleFormatter() {
    return formatters.createDefaultFormatter(contextProvider.get());
  }

  // Checked for null before conversion, so a missing DateFormat fails here with the same message
  // the factories use rather than inside toDateTimeFormatter.
  public final DateTimeFormatter createDateFormatter() {
    DateFormat format = formatters.createDateFormat(contextProvider.get());
    if (format == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return formatters.toDateTimeFormatter(format);
  }

  // Delegates to Formatters.createLocaleFormatter with the current Context; this method caches
  // nothing.
  public final DateTimeFormatter createNumberFormatter() {
    return formatters.createLocaleFormatter(contextProvider.get());
  }

  // Resolved through clientModule on each call; a null result throws instead of being returned.
  public final InputMethodManager provideInputMethodManager() {
    InputMethodManager manager = clientModule.getInputMethodManager(contextProvider.get());
    if (manager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return manager;
  }

  // Builds a fresh dispatcher on each call; the Ouibus handler receives the cached client from
  // httpClientProvider, the same instance apiClient is built with.
  public final DeepLinkDispatcher createStrategySet() {
    List list = new ArrayList<>(3);
    list.add(new DbDeepLinkHandler());
    OkHttpClient httpClient = httpClientProvider.get();
    list.add(new OuibusDeepLinkHandler(httpClient));
    list.add(new BlsWebsiteLinkHandler());
    // Collect the handlers into an unmodifiable set.
    Set set;
    // Because the three handlers above are added, the default branch runs; the HashSet discards
    // any handler equal to another, and its iteration order need not match insertion order.
    switch (list.size()) {
      case 0:
        set = Collections.emptySet();
        break;
      case 1:
        set = Collections.singleton(list.get(0));
        break;
      default:
        set = Collections.unmodifiableSet(new HashSet<>(list));
        break;
    }
    return new DeepLinkDispatcher(set);
  }

  // Combines the current Context with Formatters.createPriceFormat, which takes no Context.
  public final PriceSpanFormatter createPriceSpanFormatter() {
    return new PriceSpanFormatter(contextProvider.get(), formatters.createPriceFormat());
  }

  // Each call reads the two cached stores and looks up SharedPreferences again; providePreferences
  // throws if that lookup yields null.
  public final RecentSearchStore createRecentSearchStore() {
    return new RecentSearchStore(recentStationsProvider.get(), recentSearchCacheProvider.get(), providePreferences());
  }

  // Passes providers rather than values, so resolving storage, search history and feature flags is
  // left to the factory.
  public final SearchSessionFactory createSearchSessionFactory() {
    return new SearchSessionFactory(storageModule, searchHistoryProvider, featureFlagsProvider);
  }

  // Default SharedPreferences from clientModule for the current Context; a null result throws a
  // NullPointerException.
  public final SharedPreferences providePreferences() {
    SharedPreferences preferences = clientModule.getDefaultPreferences(contextProvider.get());
    if (preferences == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return preferences;
  }

  // routeProvider is cast to a raw Provider to fit CachingSearchFactory's parameter.
  public final CachingSearchFactory createCachingSearchFactory() {
    return new CachingSearchFactory(uiModule, (Provider) routeProvider);
  }

  // Each call overwrites extendedPresenterFactory with a new DetailsFactory over the uncached
  // preferenceStore and filterModule, so it must run before the fragment reads that field.
  public void injectFilterFragment(ExtendedFilterFragment filterPresenter) {
    filterPresenter.extendedPresenterFactory = new DetailsFactory(preferenceStore, filterModule);
  }

  // Holds the five modules the constructor reads; all must be assigned before new
  // AppComponent(builder), since none is checked for null there.
  public static final class Builder {
    public MyApplication.ApplicationModule applicationModule;
    public SystemServiceProvider systemServiceProvider;
    public Formatters formatters;
    public DataProviderFactory dataProviderFactory;
    public NetworkModule networkModule;

    public Builder() {}
  }
}
