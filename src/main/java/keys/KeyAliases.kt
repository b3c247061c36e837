package keys

/**
 * The Android keystore aliases, set from the package name at start: [keyAlias] is the RSA pair
 * that seals the stored certificate, [signAlias] the pair that signs certificate requests.
 */
object KeyAliases {
    /**
     * Both must be set before the first read; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var keyAlias: String
    lateinit var signAlias: String
    /**
     * These are further names for keyAlias, not separate aliases.
     */
    val alias: String get() = keyAlias
    val KEY_ALIAS: String get() = keyAlias
}
