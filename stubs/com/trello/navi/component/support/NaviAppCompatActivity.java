// Stand-in for Navi (com.trello.navi), built on the old support library so it can't load beside AndroidX; only the members the app calls.
package com.trello.navi.component.support;

import androidx.appcompat.app.AppCompatActivity;
import com.trello.navi.Event;
import com.trello.navi.Listener;
import com.trello.navi.NaviComponent;

/**
 * Only start, resume, pause, stop and destroy reach listeners here; Navi's activity also emits
 * create, restart, saved-state and other callbacks.
 */
public class NaviAppCompatActivity extends AppCompatActivity implements NaviComponent {
    private final NaviEmitter emitter = new NaviEmitter();

    @Override
    public <T> void addListener(Event<T> event, Listener<? super T> listener) {
        emitter.addListener(event, listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        emitter.emit(Event.Type.START, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        emitter.emit(Event.Type.RESUME, null);
    }

    @Override
    protected void onPause() {
        emitter.emit(Event.Type.PAUSE, null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        emitter.emit(Event.Type.STOP, null);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        emitter.emit(Event.Type.DESTROY, null);
        super.onDestroy();
    }
}
