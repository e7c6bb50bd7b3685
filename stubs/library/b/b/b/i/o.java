package b.b.b.i;

/**
 * Stand-in for the Realtime Database's value listener, under its short name.
 */
public interface o {

    void onDataChange(a_2 snapshot);

    void onCancelled(b_2 error);
}
