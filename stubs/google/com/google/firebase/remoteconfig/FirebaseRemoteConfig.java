/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config, old
 * pre-deprecation API, not served here). Only what DrawerActivity calls. There is no server: a fetch
 * succeeds at once, and what it "fetches" are the Java system properties named
 * "remoteconfig.<key>" (e.g. -Dremoteconfig.latest_app_version=2); none set means nothing new.
 * activateFetched() makes the fetched values the ones read; a key with no activated value reads
 * its default (empty string / 0 when it has none, as in the library).
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;

    private static final String PROPERTY_PREFIX = "remoteconfig.";

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched = new HashMap<>();
    private Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings configSettings =
            new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /** Values are kept as text, as the library does. */
    public synchronized void setDefaults(Map<String, Object> defaultsMap) {
        defaults.clear();
        if (defaultsMap != null) {
            for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
                defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.configSettings = settings;
    }

    /** A completed, successful fetch of the "remoteconfig." system properties. */
    public synchronized Task<Void> fetch() {
        Map<String, String> values = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PROPERTY_PREFIX)) {
                values.put(name.substring(PROPERTY_PREFIX.length()), System.getProperty(name));
            }
        }
        fetched = values;
        return Tasks.forResult(null);
    }

    /** The fetched values become the active ones; false when nothing was fetched. */
    public synchronized boolean activateFetched() {
        activated = fetched;
        return !activated.isEmpty();
    }

    private String value(String key) {
        String value = activated.get(key);
        return value != null ? value : defaults.get(key);
    }

    public synchronized String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }

    public synchronized double getDouble(String key) {
        String value = value(key);
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
