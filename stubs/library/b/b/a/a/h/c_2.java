package b.b.a.a.h;

/**
 * Stand-in for Play services' OnCompleteListener, under its short name.
 */
public interface c_2<T> {

    void onComplete(g<T> task);
}
