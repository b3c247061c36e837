package norvinia.cryptoplay.utility

// PopupUtility2 names the PIN validators and result handlers after the dialog they serve.
typealias EventPinCallback = EventPinValidator
typealias EventDialogCallback = EventDialogPinResultHandler
typealias ItemPinCallback = ItemPinValidator2
typealias ItemDialogCallback = ItemPinResultHandler
/**
 * Channels use ItemPinValidator, items ItemPinValidator2.
 */
typealias ChannelPinCallback = ItemPinValidator
/**
 * The same type as ItemDialogCallback, so one handler serves both.
 */
typealias ChannelDialogCallback = ItemPinResultHandler
typealias LanguageListAdapterListener = LanguageListSelectionHandler
typealias UpdateParentalControlCallback = ParentalPinValidator
