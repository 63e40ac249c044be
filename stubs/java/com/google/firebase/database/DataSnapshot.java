// Stand-in for a copy of the data at a Firebase Realtime Database location, read back into objects.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(toObject(value, valueType));
    }

    /** The property a getter or setter stands for: "getStaffId" gives "staffId", "getURL" gives "URL". */
    static String propertyName(String methodName, String prefix) {
        if (!methodName.startsWith(prefix) || methodName.length() == prefix.length()
                || !Character.isUpperCase(methodName.charAt(prefix.length()))) {
            return null;
        }
        String name = methodName.substring(prefix.length());
        if (name.length() > 1 && Character.isUpperCase(name.charAt(1))) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    static boolean hasKeyIgnoringCase(Map<String, ?> map, String name) {
        for (String key : map.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static Object toObject(Object value, Class<?> type) {
        if (value == null || type == Object.class || type.isInstance(value) && !(value instanceof Map)
                || Map.class.isAssignableFrom(type)) {
            return value;
        }
        if (value instanceof Number && type != String.class) {
            Number number = (Number) value;
            if (type == Integer.class || type == int.class) return number.intValue();
            if (type == Long.class || type == long.class) return number.longValue();
            if (type == Double.class || type == double.class) return number.doubleValue();
            if (type == Float.class || type == float.class) return number.floatValue();
            if (type == Short.class || type == short.class) return number.shortValue();
            if (type == Byte.class || type == byte.class) return number.byteValue();
        }
        if (value instanceof Boolean && type == boolean.class) {
            return value;
        }
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Failed to convert a value of type "
                    + value.getClass().getName() + " to " + type.getName());
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object result = constructor.newInstance();
            for (Map.Entry<?, ?> property : ((Map<?, ?>) value).entrySet()) {
                setProperty(result, (String) property.getKey(), property.getValue());
            }
            return result;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no constructor without arguments", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not build " + type.getName(), e);
        }
    }

    /** Sets the public field of that name, else the setter of that property; unknown properties are skipped. */
    private static void setProperty(Object target, String name, Object value) throws ReflectiveOperationException {
        for (Field field : target.getClass().getFields()) {
            if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())
                    && !Modifier.isFinal(field.getModifiers())) {
                field.set(target, toObject(value, field.getType()));
                return;
            }
        }
        for (Method method : target.getClass().getMethods()) {
            if (name.equals(propertyName(method.getName(), "set")) && method.getParameterTypes().length == 1) {
                method.invoke(target, toObject(value, method.getParameterTypes()[0]));
                return;
            }
        }
    }
}
