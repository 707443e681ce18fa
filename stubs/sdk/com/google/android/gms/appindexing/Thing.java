// Stand-in for Google App Indexing (com.google.android.gms.appindexing), written for this app from
// its callers. It is not Google's code.
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * The thing (such as a page of the app) that an Action is about.
 */
public class Thing {

    private final String name;
    private final Uri url;

    private Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    public static class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }
}
