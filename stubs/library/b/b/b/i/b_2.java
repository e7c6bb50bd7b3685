package b.b.b.i;

/**
 * Stand-in for a Realtime Database error, under its short name. The in-memory database raises none.
 */
public class b_2 {
}
