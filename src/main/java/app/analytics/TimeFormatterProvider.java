package app.analytics;

import l.e.a.b.b_2;

import h.a.a_2;

public final class TimeFormatterProvider implements e.a.b_2 {
    public final a_2<b_2> sourceProvider;

    public TimeFormatterProvider(a_2<b_2> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    /**
     * Each call wraps the current b_2 in a new TimeTextFormatter.
     */
    @Override
    public Object get() {
        return new TimeTextFormatter(sourceProvider.get());
    }
}
