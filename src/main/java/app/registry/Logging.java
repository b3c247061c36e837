/*
 * Holds process-wide logging state: a Timber tree, a list and a volatile tree array that starts
 * out empty.
 */
package app.registry;

import java.util.ArrayList;

import timber.log.Timber;

public abstract class Logging {
    public static final Timber.Tree holder = Timber.asTree();
    public static final ArrayList entries = new ArrayList();
    public static volatile Timber.Tree[] snapshot = new Timber.Tree[0];
}
