package tasks

/** A receiver of an activity's result ([T]); the main screen's in-app update callback is one. */
interface ResultListener<T>
