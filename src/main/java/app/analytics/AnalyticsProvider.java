/*
 * Dagger factory that assembles an AnalyticsTracker from five injected dependencies: a Google
 * Analytics Tracker, FirebaseAnalytics, a ParticipationProvider, SharedPreferences and the
 * Context. The providers are stored at construction and resolved only inside get(), so no
 * dependency is fetched until a tracker is requested.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Provider;

public final class AnalyticsProvider implements dagger.internal.Factory {
    /**
     * Supplies the Google Analytics Tracker, which is passed first to the AnalyticsTracker
     * constructor.
     */
    public final Provider<com.google.android.gms.analytics.Tracker> eventProvider;

    public final Provider<FirebaseAnalytics> analyticsProvider;

    /**
     * Supplies the ParticipationProvider, which is passed third to the tracker.
     */
    public final Provider<ParticipationProvider> userProvider;

    public final Provider<SharedPreferences> preferencesProvider;

    public final Provider<Context> contextProvider;

    public AnalyticsProvider(
            Provider<com.google.android.gms.analytics.Tracker> eventProvider,
            Provider<FirebaseAnalytics> analyticsProvider,
            Provider<ParticipationProvider> userProvider,
            Provider<SharedPreferences> preferencesProvider,
            Provider<Context> contextProvider) {
        this.eventProvider = eventProvider;
        this.analyticsProvider = analyticsProvider;
        this.userProvider = userProvider;
        this.preferencesProvider = preferencesProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Argument order must stay Tracker, FirebaseAnalytics, ParticipationProvider, SharedPreferences,
     * Context. Each call returns a new tracker.
     */
    @Override
    public Object get() {
        // Java evaluates these arguments left to right, so the providers are resolved in
        // constructor argument order.
        return new AnalyticsTracker(
                eventProvider.get(),
                analyticsProvider.get(),
                userProvider.get(),
                preferencesProvider.get(),
                contextProvider.get());
    }
}
