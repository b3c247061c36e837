/*
 * Text with a bold flag, an optional track override and a language.
 */
package norvinia.cryptoplay.utility

import androidx.media3.common.TrackSelectionOverride

class StyledText(
    val text: String,
    val bold: Boolean,
    val format: TrackSelectionOverride?,
    val language: String?,
)
