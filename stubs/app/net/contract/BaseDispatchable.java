package app.net.contract;

/** Stand-in for the marker interface Dispatchable extends (its library copy is not in the tree). */
public interface BaseDispatchable {
}
