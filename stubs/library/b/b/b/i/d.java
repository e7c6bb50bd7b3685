package b.b.b.i;

/**
 * Stand-in for a Realtime Database reference, under its short name: a path in the tree of f.
 * b(listener) listens, removeEventListener(listener) stops it, h() makes a new child with a fresh
 * ordered key, i(value) stores a value.
 */
public class d {

    private static long lastKey;

    private final f database;
    private final String path;

    d(f database, String path) {
        this.database = database;
        this.path = path;
    }

    public void b(o listener) {
        database.listen(path, listener);
    }

    public void removeEventListener(o listener) {
        database.unlisten(path, listener);
    }

    public d h() {
        synchronized (d.class) {
            lastKey = Math.max(lastKey + 1, System.currentTimeMillis());
            // Keys are padded millis, not Firebase push IDs.
            return new d(database, path + "/-" + String.format("%019d", lastKey));
        }
    }

    public void i(Object value) {
        database.set(path, value);
    }
}
