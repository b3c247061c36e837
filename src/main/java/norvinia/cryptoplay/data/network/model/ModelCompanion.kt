/*
 * Declares an empty singleton object, holding no members or state.
 */
package norvinia.cryptoplay.data.network.model

object ModelCompanion
