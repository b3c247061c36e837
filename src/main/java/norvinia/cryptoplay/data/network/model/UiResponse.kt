/*
 * Holds the UI theme settings that Gson reads from a JSON response: a site name, image URLs, hex
 * color strings for areas such as the top bar, buttons, text and EPG past, current and future
 * cells, flags that mark backgrounds as dark, and flags that hide the site name, custom URL and
 * Chromecast. Every property is a nullable `var` that Gson fills by matching its `@SerializedName`
 * key. Properties whose key is missing from the JSON keep their initial value. `equals` compares
 * identity, then type, then only the first seven properties. `toString` prints every property,
 * across several lines, for logging.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class UiResponse {

    @SerializedName("sitename")
    @Expose
    var sitename: String? = null

    @SerializedName("logoUrl")
    @Expose
    var logoUrl: String? = null

    @SerializedName("iconUrl")
    @Expose
    var iconUrl: String? = null

    @SerializedName("faviconUrl")
    @Expose
    var faviconUrl: String? = null

    /**
     * Colors are kept as the raw strings the server sends. This class never parses or checks them,
     * so a malformed value only shows up where a caller turns it into a color.
     */
    @SerializedName("defaultHexColor")
    @Expose
    var defaultHexColor: String? = null

    @SerializedName("defaultHexColorLight")
    @Expose
    var defaultHexColorLight: String? = null

    @SerializedName("defaultHexColorDark")
    @Expose
    var defaultHexColorDark: String? = null

    @SerializedName("defaultHexColorMainColor")
    @Expose
    var defaultHexColorMainColor: String? = null

    @SerializedName("defaultHexColorMainColorAlternative")
    @Expose
    var defaultHexColorMainColorAlternative: String? = null

    @SerializedName("defaultHexColorMainColorAlternative2")
    @Expose
    var defaultHexColorMainColorAlternative2: String? = null

    @SerializedName("defaultHexColorBackgroundColor")
    @Expose
    var defaultHexColorBackgroundColor: String? = null

    @SerializedName("defaultHexColorBackgroundColorAlternative")
    @Expose
    var defaultHexColorBackgroundColorAlternative: String? = null

    @SerializedName("defaultHexColorBackgroundColorAlternative2")
    @Expose
    var defaultHexColorBackgroundColorAlternative2: String? = null

    /**
     * Booleans are the nullable `Boolean?`, which gives three states: `true`, `false`, and `null`
     * when the key is missing. Callers must pick their own default for `null`, since `if (flag)`
     * will not compile on a `Boolean?`.
     */
    @SerializedName("defaultIsBackgroundColorAlternative2Dark")
    @Expose
    var defaultIsBackgroundColorAlternative2Dark: Boolean? = null

    @SerializedName("defaultHexColorTextColor")
    @Expose
    var defaultHexColorTextColor: String? = null

    @SerializedName("defaultHexColorTextColorAlternative")
    @Expose
    var defaultHexColorTextColorAlternative: String? = null

    @SerializedName("defaultHexColorTextColorAlternative2")
    @Expose
    var defaultHexColorTextColorAlternative2: String? = null

    @SerializedName("defaultHexColorEpgPastBackgroundColor")
    @Expose
    var defaultHexColorEpgPastBackgroundColor: String? = null

    @SerializedName("defaultHexColorEpgPastTextColor")
    @Expose
    var defaultHexColorEpgPastTextColor: String? = null

    @SerializedName("defaultHexColorEpgCurrentBackgroundColor")
    @Expose
    var defaultHexColorEpgCurrentBackgroundColor: String? = null

    @SerializedName("defaultHexColorEpgCurrentTextColor")
    @Expose
    var defaultHexColorEpgCurrentTextColor: String? = null

    @SerializedName("defaultHexColorEpgFutureBackgroundColor")
    @Expose
    var defaultHexColorEpgFutureBackgroundColor: String? = null

    @SerializedName("defaultHexColorEpgFutureTextColor")
    @Expose
    var defaultHexColorEpgFutureTextColor: String? = null

    @SerializedName("defaultHexColorTopbarBackgroundColor")
    @Expose
    var defaultHexColorTopbarBackgroundColor: String? = null

    /**
     * Like the other `defaultIs...Dark` flags, this one is separate from the color it describes. A
     * dark top bar color with this flag `null` or `false` is not reconciled here.
     */
    @SerializedName("defaultIsTopbarBackgroundColorDark")
    @Expose
    var defaultIsTopbarBackgroundColorDark: Boolean? = null

    @SerializedName("defaultHexColorTopbarBackgroundColorAlternative")
    @Expose
    var defaultHexColorTopbarBackgroundColorAlternative: String? = null

    @SerializedName("defaultHexColorTopbarTextColor")
    @Expose
    var defaultHexColorTopbarTextColor: String? = null

    @SerializedName("defaultHexColorBlack")
    @Expose
    var defaultHexColorBlack: String? = null

    @SerializedName("defaultHexColorWhite")
    @Expose
    var defaultHexColorWhite: String? = null

    @SerializedName("defaultIsBackgroundColorAlternativeDark")
    @Expose
    var defaultIsBackgroundColorAlternativeDark: Boolean? = null

    @SerializedName("defaultIsBackgroundColorDark")
    @Expose
    var defaultIsBackgroundColorDark: Boolean? = null

    @SerializedName("defaultHexColorButtonsBackgroundColor")
    @Expose
    var defaultHexColorButtonsBackgroundColor: String? = null

    @SerializedName("defaultHexColorButtonsBackgroundColorAlternative")
    @Expose
    var defaultHexColorButtonsBackgroundColorAlternative: String? = null

    @SerializedName("defaultHexColorButtonsTextColor")
    @Expose
    var defaultHexColorButtonsTextColor: String? = null

    @SerializedName("defaultHexColorButtonsTextColorAlternative")
    @Expose
    var defaultHexColorButtonsTextColorAlternative: String? = null

    @SerializedName("defaultHexColorEpgLogoBackgroundColor")
    @Expose
    var defaultHexColorEpgLogoBackgroundColor: String? = null

    /**
     * The three hidden flags follow the same three-state rule: a missing key gives `null`, not
     * `false`.
     */
    @SerializedName("defaultSitenameHidden")
    @Expose
    var defaultSitenameHidden: Boolean? = null

    @SerializedName("defaultCustomUrlHidden")
    @Expose
    var defaultCustomUrlHidden: Boolean? = null

    @SerializedName("defaultChromecastHidden")
    @Expose
    var defaultChromecastHidden: Boolean? = null

    /**
     * Only these three disabled text colors have a non-null starting value. Gson creates the
     * object through the no-arg constructor, so `"#ffffff"` survives when the key is absent. An
     * explicit `null` in the JSON replaces it with `null`, because Gson assigns `null` to
     * non-primitive fields.
     */
    @SerializedName("defaultHexColorEpgPastDisabledTextColor")
    @Expose
    var defaultHexColorEpgPastDisabledTextColor: String? = "#ffffff"

    @SerializedName("defaultHexColorEpgCurrentDisabledTextColor")
    @Expose
    var defaultHexColorEpgCurrentDisabledTextColor: String? = "#ffffff"

    @SerializedName("defaultHexColorEpgFutureDisabledTextColor")
    @Expose
    var defaultHexColorEpgFutureDisabledTextColor: String? = "#ffffff"

    /**
     * Equality depends only on `sitename`, `logoUrl`, `iconUrl`, `faviconUrl`, `defaultHexColor`,
     * `defaultHexColorLight` and `defaultHexColorDark`. For example, two responses that match on
     * those seven but differ in `defaultHexColorButtonsTextColor` or `defaultChromecastHidden`
     * compare equal. Code that uses `equals` to detect a theme change will not see changes to the
     * other properties.
     */
    override fun equals(other: Any?): Boolean {
        // A reference to the same instance returns `true` at once, before any field is read.
        if (this === other) {
            return true
        }
        // `null` and objects of other types fail this check and return `false`. Kotlin classes are
        // final unless marked `open`, so only exact `UiResponse` instances get past it. The smart
        // cast that follows lets `other`'s properties be read directly.
        if (other !is UiResponse) {
            return false
        }
        // For nullable strings, `!=` is null-safe: two `null` values count as equal, and `null`
        // against any text counts as different.
        if (this.sitename != other.sitename) {
            return false
        }
        if (this.logoUrl != other.logoUrl) {
            return false
        }
        if (this.iconUrl != other.iconUrl) {
            return false
        }
        if (this.faviconUrl != other.faviconUrl) {
            return false
        }
        // The three base colors are compared as exact text. For example, `"#FFFFFF"` and
        // `"#ffffff"` make two responses unequal even though they name the same color.
        if (this.defaultHexColor != other.defaultHexColor) {
            return false
        }
        if (this.defaultHexColorLight != other.defaultHexColorLight) {
            return false
        }
        if (this.defaultHexColorDark != other.defaultHexColorDark) {
            return false
        }
        // This point is reached only after `sitename` has already matched in the first check, so
        // the expression evaluates to `true`.
        return this.sitename == other.sitename
    }

    /**
     * String concatenation prints `null` for unset properties, and the embedded `\n` breaks split
     * the output into several lines. Every property appears here, so adding a field means adding
     * it to this string as well. The equality check above does not pick new fields up on its own.
     */
    override fun toString(): String {
        return "UiResponse: " +
                "sitename = " + sitename +
                "; logoUrl = " + logoUrl +
                "; iconUrl = " + iconUrl +
                "; faviconUrl = " + faviconUrl +
                "; \ndefaultHexColor = " + defaultHexColor +
                "; defaultHexColorLight = " + defaultHexColorLight +
                "; defaultHexColorDark = " + defaultHexColorDark +
                "; \ndefaultHexColorMainColor = " + defaultHexColorMainColor +
                "; defaultHexColorMainColorAlternative = " + defaultHexColorMainColorAlternative +
                " \ndefaultHexColorMainColorAlternative2 = " + defaultHexColorMainColorAlternative2 +
                "; defaultHexColorBackgroundColor = " + defaultHexColorBackgroundColor +
                " \ndefaultHexColorBackgroundColorAlternative = " + defaultHexColorBackgroundColorAlternative +
                "; defaultHexColorBackgroundColorAlternative2 = " + defaultHexColorBackgroundColorAlternative2 +
                " \ndefaultIsBackgroundColorAlternative2Dark = " + defaultIsBackgroundColorAlternative2Dark +
                "; defaultHexColorTextColor = " + defaultHexColorTextColor +
                "; defaultHexColorTextColorAlternative = " + defaultHexColorTextColorAlternative +
                " \ndefaultHexColorTextColorAlternative2 = " + defaultHexColorTextColorAlternative2 +
                "; defaultHexColorEpgPastBackgroundColor = " + defaultHexColorEpgPastBackgroundColor +
                " \ndefaultHexColorEpgPastTextColor = " + defaultHexColorEpgPastTextColor +
                "; defaultHexColorEpgCurrentBackgroundColor = " + defaultHexColorEpgCurrentBackgroundColor +
                " \ndefaultHexColorEpgCurrentTextColor = " + defaultHexColorEpgCurrentTextColor +
                "; defaultHexColorEpgFutureBackgroundColor = " + defaultHexColorEpgFutureBackgroundColor +
                " \ndefaultHexColorEpgFutureTextColor = " + defaultHexColorEpgFutureTextColor +
                "; defaultHexColorTopbarBackgroundColor = " + defaultHexColorTopbarBackgroundColor +
                " \ndefaultIsTopbarBackgroundColorDark = " + defaultIsTopbarBackgroundColorDark +
                "; defaultHexColorTopbarBackgroundColorAlternative = " + defaultHexColorTopbarBackgroundColorAlternative +
                " \ndefaultHexColorTopbarTextColor = " + defaultHexColorTopbarTextColor +
                "; defaultHexColorBlack = " + defaultHexColorBlack +
                " \ndefaultHexColorWhite = " + defaultHexColorWhite +
                "; defaultIsBackgroundColorAlternativeDark = " + defaultIsBackgroundColorAlternativeDark +
                " \ndefaultIsBackgroundColorDark = " + defaultIsBackgroundColorDark +
                "; defaultHexColorButtonsBackgroundColor = " + defaultHexColorButtonsBackgroundColor +
                " \ndefaultHexColorButtonsBackgroundColorAlternative = " + defaultHexColorButtonsBackgroundColorAlternative +
                "; defaultHexColorButtonsTextColor = " + defaultHexColorButtonsTextColor +
                " \ndefaultHexColorButtonsTextColorAlternative = " + defaultHexColorButtonsTextColorAlternative +
                "; defaultHexColorEpgLogoBackgroundColor = " + defaultHexColorEpgLogoBackgroundColor +
                " \ndefaultSitenameHidden = " + defaultSitenameHidden +
                "; defaultCustomUrlHidden = " + defaultCustomUrlHidden +
                "; defaultChromecastHidden = " + defaultChromecastHidden +
                "\ndefaultHexColorEpgPastDisabledTextColor = " + defaultHexColorEpgPastDisabledTextColor +
                "; defaultHexColorEpgCurrentDisabledTextColor = " + defaultHexColorEpgCurrentDisabledTextColor +
                "; defaultHexColorEpgFutureDisabledTextColor = " + defaultHexColorEpgFutureDisabledTextColor
    }
}
