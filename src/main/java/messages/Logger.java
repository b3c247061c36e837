package messages;

/**
 * String helpers for log and error messages.
 */
public final class Logger {
    /** The prefix followed by the value, e.g. "Received: " and "layout/x_0". */
    public static String withPrefix(Object value, String prefix) {
        // No separator is added, and a null value prints as "null".
        return prefix + value;
    }
}
