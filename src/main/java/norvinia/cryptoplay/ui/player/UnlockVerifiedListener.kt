package norvinia.cryptoplay.ui.player

/**
 * Marks a screen that plays content once a parental PIN has unlocked it (PlayerActivity).
 */
interface UnlockVerifiedListener
