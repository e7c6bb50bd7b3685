package b.b.b.i;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Realtime Database's server values, under its short name: a is the server-time
 * placeholder, stored as the time of writing.
 */
public class l {

    public static final Map<String, String> a = Collections.singletonMap(".sv", "timestamp");
}
