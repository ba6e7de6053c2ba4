// Stand-in for the Mostone open SDK: fills a bean's fields from the JSON keys of the same name.
package com.obnetra.open.sdk.util;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JsonUtil {
    public static <T> T parse(JSONObject json, Class<T> cls) throws Exception {
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        T bean = constructor.newInstance();
        for (Field f : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && json.has(f.getName())) {
                f.setAccessible(true);
                f.set(bean, f.getType() == String.class ? json.getString(f.getName()) : json.get(f.getName()));
            }
        }
        return bean;
    }
}
