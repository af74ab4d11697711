// Stand-in for the Firebase Realtime Database value mapping: POJOs (public getters, setters, fields) to and from tree nodes.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {

    /** Leaves are String, Boolean, Long or Double; nulls and empty maps are left out. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Lists and arrays are read through getters, not stored under index keys as by the
        // library: an ArrayList becomes only "empty", an array nothing.
        Map<?, ?> in;
        if (value instanceof Map) {
            in = (Map<?, ?>) value;
            // Any map with a ".sv" key becomes the device's clock time, while the library leaves
            // it for the server to fill in.
            if (in.containsKey(".sv")) {
                return System.currentTimeMillis();
            }
        } else {
            in = properties(value);
        }
        TreeMap<String, Object> out = new TreeMap<>();
        for (Map.Entry<?, ?> e : in.entrySet()) {
            Object child = toTree(e.getValue());
            if (child != null) {
                out.put((String) e.getKey(), child);
            }
        }
        return out.isEmpty() ? null : out;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Class<T> type) {
        return (T) convert(value, type);
    }

    private static Map<String, Object> properties(Object pojo) {
        Map<String, Object> map = new HashMap<>();
        try {
            for (Field f : pojo.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    map.put(f.getName(), f.get(pojo));
                }
            }
            // Annotations such as @Exclude and @PropertyName are not read here, unlike the
            // library.
            for (Method m : pojo.getClass().getMethods()) {
                String name = m.getName();
                if ((name.startsWith("get") || name.startsWith("is")) && m.getParameterTypes().length == 0
                        && m.getReturnType() != void.class && !Modifier.isStatic(m.getModifiers())
                        && m.getDeclaringClass() != Object.class) {
                    map.put(propertyName(name), m.invoke(pojo));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    // getFirstID -> firstID, isRead -> read, getisUserView -> isUserView, setUserView -> userView
    private static String propertyName(String method) {
        char[] chars = method.substring(method.startsWith("is") ? 2 : 3).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || type == Object.class) {
            return value;
        }
        if (type == String.class) {
            return (String) value;
        }
        if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        // List, Map and enum types, which the library fills, end here in an exception.
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object pojo = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                set(pojo, (String) e.getKey(), e.getValue());
            }
            return pojo;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // A setter of that property name first, else a public field; unknown keys are ignored.
    private static void set(Object pojo, String key, Object value) throws ReflectiveOperationException {
        for (Method m : pojo.getClass().getMethods()) {
            if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers()) && propertyName(m.getName()).equals(key)) {
                m.invoke(pojo, convert(value, m.getParameterTypes()[0]));
                return;
            }
        }
        try {
            Field f = pojo.getClass().getField(key);
            if (!Modifier.isStatic(f.getModifiers())) {
                f.set(pojo, convert(value, f.getType()));
            }
        } catch (NoSuchFieldException ignored) {
        }
    }
}
