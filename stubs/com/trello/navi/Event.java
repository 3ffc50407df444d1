// Stand-in for Navi (com.trello.navi), built on the old support library so it can't load beside AndroidX; only the members the app calls.
package com.trello.navi;

import android.os.Bundle;

public final class Event<T> {
    public enum Type { ALL, ACTIVITY_CREATED, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH }

    public static final Event<Type> ALL = new Event<>(Type.ALL);
    public static final Event<Bundle> ACTIVITY_CREATED = new Event<>(Type.ACTIVITY_CREATED);
    public static final Event<Void> RESUME = new Event<>(Type.RESUME);
    public static final Event<Void> PAUSE = new Event<>(Type.PAUSE);
    public static final Event<Void> DESTROY_VIEW = new Event<>(Type.DESTROY_VIEW);
    public static final Event<Void> DESTROY = new Event<>(Type.DESTROY);
    public static final Event<Void> DETACH = new Event<>(Type.DETACH);

    final Type type;

    private Event(Type type) {
        this.type = type;
    }

    public Type type() {
        return type;
    }
}
