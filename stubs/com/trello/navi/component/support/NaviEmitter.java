// Stand-in for Navi (com.trello.navi), built on the old support library so it can't load beside AndroidX; only the members the app calls.
package com.trello.navi.component.support;

import com.trello.navi.Event;
import com.trello.navi.Listener;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NaviEmitter {
    private final List<Map.Entry<Event<?>, Listener<?>>> listeners = new ArrayList<>();

    <T> void addListener(Event<T> event, Listener<? super T> listener) {
        listeners.add(new SimpleImmutableEntry<>(event, listener));
    }

    @SuppressWarnings("unchecked")
    void emit(Event.Type type, Object value) {
        for (Map.Entry<Event<?>, Listener<?>> entry : new ArrayList<>(listeners)) {
            Event.Type wanted = entry.getKey().type();
            if (wanted == type) {
                ((Listener<Object>) entry.getValue()).call(value);
            } else if (wanted == Event.Type.ALL) {
                ((Listener<Object>) entry.getValue()).call(type);
            }
        }
    }
}
