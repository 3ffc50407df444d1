// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing), which the registry does not serve; only the members the app calls. Records, sends nothing.
package com.google.firebase.appindexing;

public final class Action {
    public final String type;
    public final String name;
    public final String url;

    private Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    public static class Builder {
        public static final String VIEW_ACTION = "ViewAction";

        private final String type;
        private String name;
        private String url;

        public Builder(String actionType) {
            type = actionType;
        }

        public Builder setObject(String name, String url) {
            this.name = name;
            this.url = url;
            return this;
        }

        public Action build() {
            return new Action(type, name, url);
        }
    }
}
