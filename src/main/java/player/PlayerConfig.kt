package player

/** The stream packager the server names (server/info packagerType). */
object PlayerConfig {
    /**
     * Kept as an int, 0 until the server info sets it.
     */
    @JvmField var isHls = 0
}
