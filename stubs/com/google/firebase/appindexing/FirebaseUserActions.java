// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing), which the registry does not serve; only the members the app calls. Records, sends nothing.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

public class FirebaseUserActions {
    private static FirebaseUserActions instance;

    public final List<Action> started = new ArrayList<>();
    public final List<Action> ended = new ArrayList<>();

    public static synchronized FirebaseUserActions getInstance() {
        if (instance == null) {
            instance = new FirebaseUserActions();
        }
        return instance;
    }

    public Task<Void> start(Action action) {
        started.add(action);
        return Tasks.forResult(null);
    }

    public Task<Void> end(Action action) {
        ended.add(action);
        return Tasks.forResult(null);
    }
}
