// Stand-in for Navi (com.trello.navi), built on the old support library so it can't load beside AndroidX; only the members the app calls.
package com.trello.navi.component.support;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.trello.navi.Event;
import com.trello.navi.Listener;
import com.trello.navi.NaviComponent;

/**
 * Listeners hear only activity-created, start, resume, pause, stop, destroy-view, destroy and
 * detach; Navi's fragment also emits attach, create, create-view and saved-state events.
 */
public class NaviFragment extends Fragment implements NaviComponent {
    private final NaviEmitter emitter = new NaviEmitter();

    @Override
    public <T> void addListener(Event<T> event, Listener<? super T> listener) {
        emitter.addListener(event, listener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emitter.emit(Event.Type.ACTIVITY_CREATED, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        emitter.emit(Event.Type.START, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        emitter.emit(Event.Type.RESUME, null);
    }

    @Override
    public void onPause() {
        emitter.emit(Event.Type.PAUSE, null);
        super.onPause();
    }

    @Override
    public void onStop() {
        emitter.emit(Event.Type.STOP, null);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        emitter.emit(Event.Type.DESTROY_VIEW, null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        emitter.emit(Event.Type.DESTROY, null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        emitter.emit(Event.Type.DETACH, null);
        super.onDetach();
    }
}
