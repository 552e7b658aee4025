// Stand-in for the Firebase Remote Config SDK (com.google.firebase:firebase-config), which is not
// served. Holds nothing: with the host setting FirebaseRemoteConfig.fetchAndActivate fetches from
// the local server on every call (without it, never), so the minimum fetch interval changes nothing.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            // Negative values are accepted here; the SDK throws IllegalArgumentException for them.
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
