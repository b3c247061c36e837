package callbacks

/** The type of BackPressHandler's callback field (nothing is called on it). */
interface Callback
