package b.b.b.i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database, under its short name: one tree of values kept in memory
 * in the app's process. b() is the database, d(path) a reference into it.
 */
public class f {

    private static final f INSTANCE = new f();

    private final Map<String, Object> root = new TreeMap<>();
    private final Map<String, List<o>> listeners = new HashMap<>();

    public static f b() {
        return INSTANCE;
    }

    public d d(String path) {
        return new d(this, path);
    }

    /** Adds a listener to a path and hands it the value there now. */
    void listen(String path, o listener) {
        listeners.computeIfAbsent(path, k -> new ArrayList<>()).add(listener);
        // Fires at once inside the call; Firebase fires later, on the main thread.
        listener.onDataChange(new a_2(get(path)));
    }

    /** Removes a listener from a path. */
    void unlisten(String path, o listener) {
        listeners.getOrDefault(path, new ArrayList<>()).remove(listener);
    }

    /** Stores a value at a path, then tells the listeners of the path and of each path above it. */
    @SuppressWarnings("unchecked")
    void set(String path, Object value) {
        String[] keys = path.split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        node.put(keys[keys.length - 1], resolve(value));
        // Listeners below the path are not told, unlike Firebase.
        for (String changed = path; ; changed = changed.substring(0, changed.lastIndexOf('/'))) {
            for (o listener : new ArrayList<>(listeners.getOrDefault(changed, new ArrayList<>()))) {
                listener.onDataChange(new a_2(get(changed)));
            }
            if (changed.indexOf('/') < 0) {
                break;
            }
        }
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Copies maps into ordered ones and turns the server-time placeholder into the time now. */
    private static Object resolve(Object value) {
        if (value == l.a) {
            return System.currentTimeMillis();
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), resolve(entry.getValue()));
            }
            return copy;
        }
        return value;
    }
}
