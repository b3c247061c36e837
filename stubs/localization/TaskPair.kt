package localization

import java.util.Locale

/** Stand-in for the runtime-strings library's locale store type that LocaleSet delegates to (not served). */
interface TaskPair : stores.LocaleStore<Locale>
