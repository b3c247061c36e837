/*
 * Empty interface that declares no methods to implement.
 */
package norvinia.cryptoplay.ui.settings;

public interface SettingsListener {
}
