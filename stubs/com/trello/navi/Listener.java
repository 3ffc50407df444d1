// Stand-in for Navi (com.trello.navi), built on the old support library so it can't load beside AndroidX; only the members the app calls.
package com.trello.navi;

public interface Listener<T> {
    void call(T t);
}
