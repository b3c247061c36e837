package norvinia.cryptoplay.ui.settings

// The settings screen's handlers under the names its fragment and listeners give them
typealias SettingsResultConsumer = SettingsInfoConsumer
/**
 * SettingsSetUpCallback is internal, so only this module can use that name.
 */
internal typealias SettingsSetUpCallback = LanguageSelectedListener
