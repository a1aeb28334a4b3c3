// Stand-in for Firebase Realtime Database's com.google.firebase.database.DataSnapshot (not served
// here): one node of the JSON file. Children come in Firebase's order (by key, or by the child given
// to orderByChild); getValue maps a node's fields onto a class through its setters or public fields.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final String orderBy;

    DataSnapshot(String key, Object value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                String name = it.next();
                children.add(new DataSnapshot(name, ((JSONObject) value).opt(name), null));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), ((JSONArray) value).opt(i), null));
            }
        }
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                int c = orderBy == null ? 0 : compareValues(a.childValue(orderBy), b.childValue(orderBy));
                return c != 0 ? c : compareKeys(a.key, b.key);
            }
        });
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null || value == JSONObject.NULL) return null;
        // A non-object value is cast as it is, so asking for Long or Double where the JSON holds
        // an Integer throws ClassCastException, whereas Firebase converts between number types.
        if (!(value instanceof JSONObject)) return valueType.cast(value);
        try {
            T bean = valueType.getDeclaredConstructor().newInstance();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String name = it.next();
                set(bean, name, object.get(name));
            }
            return bean;
        } catch (Exception e) {
            throw new RuntimeException("Could not map " + key + " onto " + valueType.getName(), e);
        }
    }

    private Object childValue(String name) {
        Object v = value instanceof JSONObject ? ((JSONObject) value).opt(name) : null;
        return v == JSONObject.NULL ? null : v;
    }

    /** null, false, true, numbers, strings, then anything else. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return ra - rb;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        return 4;
    }

    /** Integer keys first in numeric order, then the others as strings. */
    private static int compareKeys(String a, String b) {
        boolean ia = a.matches("-?\\d{1,9}"), ib = b.matches("-?\\d{1,9}");
        if (ia && ib) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        if (ia != ib) return ia ? -1 : 1;
        return a.compareTo(b);
    }

    private static void set(Object bean, String name, Object v) throws Exception {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                m.invoke(bean, convert(v, m.getParameterTypes()[0]));
                return;
            }
        }
        // A key with no matching setter or public field is skipped silently, whereas Firebase logs
        // a warning for it.
        for (Field f : bean.getClass().getFields()) {
            if (f.getName().equals(name)) {
                f.set(bean, convert(v, f.getType()));
                return;
            }
        }
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == JSONObject.NULL) return null;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
        }
        // Nested objects and arrays stay JSONObject or JSONArray and are not mapped onto the
        // setter's or field's type as Firebase does.
        return v;
    }
}
