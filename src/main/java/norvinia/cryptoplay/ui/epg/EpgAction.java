/*
 * Marker interface that declares no methods, so implementing it takes nothing.
 */
package norvinia.cryptoplay.ui.epg;

public interface EpgAction {
}
