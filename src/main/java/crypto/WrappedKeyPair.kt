package crypto

/** A sealed value and the AES key that seals it, wrapped with the keystore key. */
class WrappedKeyPair(val encryptedData: ByteArray, val wrappedKey: ByteArray)
