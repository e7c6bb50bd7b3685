package b.b.b.i;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Realtime Database snapshot, under its short name: b() is its children in key
 * order, e(type) the value as an object of that class, filled through its setters by key.
 */
public class a_2 {

    private final Object value;

    a_2(Object value) {
        this.value = value;
    }

    public Iterable<a_2> b() {
        List<a_2> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new a_2(child));
            }
        }
        return children;
    }

    public <T> T e(Class<T> type) {
        try {
            // With no data this gives an empty object; Firebase gives null.
            T object = type.getDeclaredConstructor().newInstance();
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    String key = String.valueOf(entry.getKey());
                    String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                    for (Method method : type.getMethods()) {
                        if (method.getName().equals(setter) && method.getParameterCount() == 1
                                && method.getParameterTypes()[0].isInstance(entry.getValue())) {
                            method.invoke(object, entry.getValue());
                        }
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot convert to " + type.getName(), e);
        }
    }
}
