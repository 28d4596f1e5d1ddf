// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig (not
// served here). There is no console and no network: the values a fetch answers with ("the server")
// are serverValues, which start with the entries of the file the app ships,
// res/xml/remote_config_defaults.xml (<defaultsMap><entry><key>K</key><value>V</value></entry>...),
// and which a test may change. fetchAndActivate() makes them the active config; its task finishes
// on the main looper, as Firebase's listeners run on the main thread. One instance per application
// (under Robolectric each test has a fresh one).
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Application application;
    private final Map<String, String> active = new HashMap<>();

    /** The values a fetch answers with: the shipped file's entries, changed at will by tests. */
    public final Map<String, String> serverValues = Collections.synchronizedMap(new HashMap<>());

    private FirebaseRemoteConfig(Application application) {
        this.application = application;
        readShippedValues();
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Application application = ActivityThread.currentApplication();
        if (application == null) throw new IllegalStateException("No application in this process");
        if (instance == null || instance.application != application) instance = new FirebaseRemoteConfig(application);
        return instance;
    }

    /** Activates serverValues; the result is whether the active config changed. */
    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(activate()));
        return source.getTask();
    }

    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : active.keySet()) {
            if (key.startsWith(prefix)) keys.add(key);
        }
        return keys;
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(active.get(key));
    }

    private synchronized boolean activate() {
        Map<String, String> fetched;
        synchronized (serverValues) {
            fetched = new HashMap<>(serverValues);
        }
        if (fetched.equals(active)) return false;
        active.clear();
        active.putAll(fetched);
        return true;
    }

    private void readShippedValues() {
        int id = application.getResources().getIdentifier("remote_config_defaults", "xml", application.getPackageName());
        if (id == 0) return;
        try (XmlResourceParser parser = application.getResources().getXml(id)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
                    key = null;
                    value = null;
                } else if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName()) && key != null) {
                    serverValues.put(key, value == null ? "" : value);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read res/xml/remote_config_defaults.xml", e);
        }
    }
}
