/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (not served here):
 * the Builder with setDeveloperModeEnabled(boolean), as DrawerActivity builds it.
 */
package com.google.firebase.remoteconfig;

/**
 * Stores the developer-mode flag, but unlike the library class it has no getter to read it back.
 */
public class FirebaseRemoteConfigSettings {

    private final boolean developerModeEnabled;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.developerModeEnabled = builder.developerModeEnabled;
    }

    public static class Builder {

        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            this.developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
