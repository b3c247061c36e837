/*
 * Empty interface that declares no methods to implement.
 */
package norvinia.cryptoplay.ui.player;

public interface PlayerCallback {
}
