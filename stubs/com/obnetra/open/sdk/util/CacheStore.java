// Stand-in for the Mostone open SDK: key/value cache in SharedPreferences "mostone_sdk" of MConfigure's context.
package com.obnetra.open.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnetra.open.sdk.MConfigure;

public class CacheStore {
    private static final CacheStore instance = new CacheStore();

    public static CacheStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MConfigure.getContext().getSharedPreferences("mostone_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public void clear() {
        prefs().edit().clear().commit();
    }
}
