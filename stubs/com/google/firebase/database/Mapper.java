// Stand-in for Firebase Realtime Database's object mapping (not served here): Java values <-> the stored JSON tree.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tree holds only TreeMaps (children by key, integer keys first), Strings, Longs, Doubles and Booleans.
 * Tree nodes are never changed once built: a write copies the maps along its path.
 */
final class Mapper {

    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        public int compare(String a, String b) {
            Integer ia = index(a), ib = index(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private Mapper() {
    }

    static Integer index(String key) {
        if (key.isEmpty() || key.length() > 9 || (key.length() > 1 && key.charAt(0) == '0')) return null;
        for (int i = 0; i < key.length(); i++) {
            if (key.charAt(i) < '0' || key.charAt(i) > '9') return null;
        }
        return Integer.valueOf(key);
    }

    static TreeMap<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    /** Java value -> tree; empty maps and lists give null (a node without children does not exist). */
    static Object toTree(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) (long) d : (Object) d;
        }
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        TreeMap<String, Object> node = newNode();
        if (o instanceof Map) {
            // Any key type is turned into a string here, whereas the SDK refuses to store maps
            // whose keys are not strings.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) put(node, String.valueOf(e.getKey()), toTree(e.getValue()));
        } else if (o instanceof Collection) {
            int i = 0;
            // Any Collection is stored as a list here, whereas the SDK stores only Lists and
            // throws for other collections.
            for (Object v : (Collection<?>) o) put(node, String.valueOf(i++), toTree(v));
        } else {
            try {
                for (Field f : o.getClass().getFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Exclude.class)) continue;
                    put(node, f.getName(), toTree(f.get(o)));
                }
                for (Method m : o.getClass().getMethods()) {
                    String n = m.getName();
                    String prop = n.startsWith("get") && n.length() > 3 ? n.substring(3) : n.startsWith("is") && n.length() > 2 ? n.substring(2) : null;
                    if (prop == null || Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                            || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class || m.isAnnotationPresent(Exclude.class)) continue;
                    // @PropertyName is not read here, unlike in the SDK, so the stored name always
                    // comes from the getter or field name.
                    put(node, Character.toLowerCase(prop.charAt(0)) + prop.substring(1), toTree(m.invoke(o)));
                }
            } catch (Exception e) {
                throw new RuntimeException("Cannot store " + o.getClass().getName(), e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        if (value != null) node.put(key, value);
    }

    /** Tree -> plain values as Firebase gives them: HashMaps, ArrayLists (for integer keys), Strings, Longs, Doubles, Booleans. */
    static Object toPlain(Object tree) {
        if (!(tree instanceof Map)) return tree;
        Map<?, ?> node = (Map<?, ?>) tree;
        int max = -1;
        for (Object k : node.keySet()) {
            Integer i = index((String) k);
            if (i == null) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, i);
        }
        if (max < 2 * node.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toPlain(node.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : node.entrySet()) map.put((String) e.getKey(), toPlain(e.getValue()));
        return map;
    }

    /** Plain value -> the given type: numbers converted, Date from its map ("time"), objects by setters and public fields. */
    static Object convert(Object v, Type type) {
        if (v == null) return null;
        Class<?> c = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (c == Object.class || c.isInstance(v) && (v instanceof Map || v instanceof List)) return v;
        // Any stored value becomes a string here, whereas the SDK throws when a String is asked
        // for and the stored value is not one.
        if (c == String.class) return String.valueOf(v);
        // A non-boolean value is parsed as text here, so 1 gives false, whereas the SDK throws
        // when a boolean is asked for and the stored value is not one.
        if (c == Boolean.class || c == boolean.class) return v instanceof Boolean ? v : Boolean.valueOf(String.valueOf(v));
        if (c == Long.class || c == long.class) return ((Number) v).longValue();
        // Longs outside the int range wrap around here, whereas the SDK throws for them.
        if (c == Integer.class || c == int.class) return ((Number) v).intValue();
        if (c == Double.class || c == double.class) return ((Number) v).doubleValue();
        if (c == Float.class || c == float.class) return ((Number) v).floatValue();
        if (c == Date.class) return new Date(((Number) (v instanceof Map ? ((Map<?, ?>) v).get("time") : v)).longValue());
        if (c.isEnum()) return enumValue(c, String.valueOf(v));
        if (Map.class.isAssignableFrom(c) && v instanceof List) {
            Map<String, Object> map = new LinkedHashMap<>();
            List<?> list = (List<?>) v;
            for (int i = 0; i < list.size(); i++) if (list.get(i) != null) map.put(String.valueOf(i), list.get(i));
            return map;
        }
        if (!(v instanceof Map)) throw new RuntimeException("Cannot convert " + v.getClass().getName() + " to " + c.getName());
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object o = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                String key = (String) e.getKey();
                Method setter = setter(c, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
                if (setter != null) {
                    setter.invoke(o, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                try {
                    Field f = c.getField(key);
                    if (!Modifier.isStatic(f.getModifiers())) f.set(o, convert(e.getValue(), f.getGenericType()));
                } catch (NoSuchFieldException ignored) {
                    // unknown keys are skipped
                }
            }
            return o;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Cannot convert to " + c.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class c, String name) {
        return Enum.valueOf(c, name);
    }

    private static Method setter(Class<?> c, String name) {
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())) return m;
        }
        return null;
    }
}
