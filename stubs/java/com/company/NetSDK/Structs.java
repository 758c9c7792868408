// Stand-in for the NetSDK device SDK (not served here): how the SDK moves its public-field
// structs to and from a device's JSON texts and configs, and how it writes Integer out-parameters.
package com.company.NetSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

final class Structs {
    private Structs() {
    }

    /** The text of a NUL-padded byte buffer. */
    static String text(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) n++;
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    /** The text of a NUL-padded char buffer. */
    static String text(char[] c) {
        int n = 0;
        while (n < c.length && c[n] != 0) n++;
        return new String(c, 0, n);
    }

    /** The struct's public instance fields as JSON (char and byte buffers as text). */
    static JSONObject toJson(Object o) {
        JSONObject j = new JSONObject();
        try {
            for (Field f : o.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Object v = f.get(o);
                if (v != null) j.put(f.getName(), value(v));
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return j;
    }

    private static Object value(Object v) throws JSONException {
        if (v instanceof char[]) return text((char[]) v);
        if (v instanceof byte[]) return text((byte[]) v);
        if (v instanceof String || v instanceof Number || v instanceof Boolean) return v;
        if (v instanceof Character) return String.valueOf(v);
        if (v.getClass().isArray()) {
            JSONArray a = new JSONArray();
            for (int i = 0; i < Array.getLength(v); i++) {
                Object e = Array.get(v, i);
                a.put(e == null ? JSONObject.NULL : value(e));
            }
            return a;
        }
        return toJson(v);
    }

    /** Sets the struct's public fields named in j; other fields keep their values. */
    static void fill(Object o, JSONObject j) throws JSONException {
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || !j.has(f.getName())) continue;
            try {
                f.set(o, convert(f.getType(), f.get(o), j.get(f.getName())));
            } catch (ReflectiveOperationException e) {
                throw new JSONException(f.getName() + ": " + e);
            }
        }
    }

    private static Object convert(Class<?> t, Object old, Object v) throws JSONException, ReflectiveOperationException {
        if (t == int.class || t == Integer.class) return ((Number) v).intValue();
        if (t == long.class || t == Long.class) return ((Number) v).longValue();
        if (t == short.class || t == Short.class) return ((Number) v).shortValue();
        if (t == byte.class || t == Byte.class) return ((Number) v).byteValue();
        if (t == double.class || t == Double.class) return ((Number) v).doubleValue();
        if (t == float.class || t == Float.class) return ((Number) v).floatValue();
        if (t == boolean.class || t == Boolean.class) return v instanceof Boolean ? v : ((Number) v).intValue() != 0;
        if (t == String.class) return v.toString();
        if (t == char[].class || t == byte[].class) {
            // A fixed buffer keeps its size (NUL-padded) when the text fits in it.
            String s = v.toString();
            Object src = t == char[].class ? s.toCharArray() : s.getBytes(StandardCharsets.UTF_8);
            int len = Array.getLength(src);
            int size = old != null && Array.getLength(old) > len ? Array.getLength(old) : len + 1;
            Object buf = Array.newInstance(t.getComponentType(), size);
            System.arraycopy(src, 0, buf, 0, len);
            return buf;
        }
        if (t.isArray()) {
            JSONArray a = (JSONArray) v;
            Object arr = Array.newInstance(t.getComponentType(), a.length());
            for (int i = 0; i < a.length(); i++) {
                Object prev = old != null && i < Array.getLength(old) ? Array.get(old, i) : null;
                Array.set(arr, i, convert(t.getComponentType(), prev, a.get(i)));
            }
            return arr;
        }
        Object target = old != null ? old : t.getDeclaredConstructor().newInstance();
        fill(target, (JSONObject) v);
        return target;
    }

    private static Object unsafe;
    private static Method putInt;
    private static long valueOffset = -1;

    /**
     * Writes v into an Integer out-parameter, as the native SDK does. Integer.valueOf's shared
     * instances are left alone: changing one would change that number everywhere.
     */
    static void out(Integer box, int v) {
        if (box == null || box == Integer.valueOf(box.intValue())) return;
        try {
            if (valueOffset < 0) {
                Class<?> u = Class.forName("sun.misc.Unsafe");
                Field f = u.getDeclaredField("theUnsafe");
                f.setAccessible(true);
                unsafe = f.get(null);
                valueOffset = (long) u.getMethod("objectFieldOffset", Field.class)
                        .invoke(unsafe, Integer.class.getDeclaredField("value"));
                putInt = u.getMethod("putInt", Object.class, long.class, int.class);
            }
            putInt.invoke(unsafe, box, valueOffset, v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
