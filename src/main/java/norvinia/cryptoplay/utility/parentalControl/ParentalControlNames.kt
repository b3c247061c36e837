package norvinia.cryptoplay.utility.parentalControl

// The other names the screens give the parental control provider and its interface
typealias DefaultParentalControlProvider = ParentalControlProvider
/**
 * Both name one provider class; IParentalControlProvider names the interface,
 * ParentalControlProvider2.
 */
typealias ParentalControlProviderImpl = ParentalControlProvider
typealias IParentalControlProvider = ParentalControlProvider2
