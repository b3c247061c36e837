/*
 * Marker type adding no members to BaseDispatchable; it only narrows the type.
 */
package app.net.contract;

public interface Dispatchable extends BaseDispatchable {
}
