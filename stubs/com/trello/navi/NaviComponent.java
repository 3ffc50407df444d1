// Stand-in for Navi (com.trello.navi), built on the old support library so it can't load beside AndroidX; only the members the app calls.
package com.trello.navi;

public interface NaviComponent {
    <T> void addListener(Event<T> event, Listener<? super T> listener);
}
