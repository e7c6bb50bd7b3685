package b.b.a.a.h;

/**
 * Stand-in for Play services' OnSuccessListener, under its short name.
 */
public interface e<T> {

    void onSuccess(T result);
}
