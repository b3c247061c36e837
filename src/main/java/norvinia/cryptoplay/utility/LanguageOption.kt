/*
 * A language row's label and whether the options list shows it ticked.
 */
package norvinia.cryptoplay.utility

class LanguageOption(
    val label: String,
    val checked: Boolean,
)
