package callbacks

/** Told the settings row (0 app language, 1 audio, 2 subtitles) and the option picked for it. */
typealias LanguageSelectionListener = (Int, String) -> Unit
