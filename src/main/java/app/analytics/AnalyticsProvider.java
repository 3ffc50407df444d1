package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import h.a.a_2;

/**
 * Assembles an AnalyticsTracker from five inputs, each fetched only when get() runs and never at
 * construction.
 */
public final class AnalyticsProvider implements e.a.b_2 {
    public final a_2<d.d.a.a.b.e_2> eventProvider;

    public final a_2<FirebaseAnalytics> analyticsProvider;

    public final a_2<ParticipationProvider> userProvider;

    public final a_2<SharedPreferences> preferencesProvider;

    public final a_2<Context> contextProvider;

    public AnalyticsProvider(
            a_2<d.d.a.a.b.e_2> eventProvider,
            a_2<FirebaseAnalytics> analyticsProvider,
            a_2<ParticipationProvider> userProvider,
            a_2<SharedPreferences> preferencesProvider,
            a_2<Context> contextProvider) {
        this.eventProvider = eventProvider;
        this.analyticsProvider = analyticsProvider;
        this.userProvider = userProvider;
        this.preferencesProvider = preferencesProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Argument order must stay e_2, FirebaseAnalytics, ParticipationProvider, SharedPreferences,
     * Context. Each call returns a new tracker.
     */
    @Override
    public Object get() {
        return new AnalyticsTracker(
                eventProvider.get(),
                analyticsProvider.get(),
                userProvider.get(),
                preferencesProvider.get(),
                contextProvider.get());
    }
}
