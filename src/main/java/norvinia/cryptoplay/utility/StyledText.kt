package norvinia.cryptoplay.utility

import androidx.media3.common.Q_2

/**
 * A text fragment with a bold flag and an optional format and language.
 */
class StyledText(
    val text: String,
    val bold: Boolean,
    val format: Q_2?,
    val language: String?,
)
