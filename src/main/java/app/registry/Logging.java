package app.registry;

import java.util.ArrayList;

public abstract class Logging {
    public static final LogTree holder = new LogTree();
    public static final ArrayList entries = new ArrayList();
    /**
     * The array starts empty so readers never see null. Being volatile, a replaced array is
     * visible to all threads.
     */
    public static volatile LogEntry[] snapshot = new LogEntry[0];
}
