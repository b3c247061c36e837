package app.debug

/** Stands for the R8-merged Kotlin lambda class that LambdaAdapter forwards to: a function of one value. */
typealias DebugMenuListener = (Any?) -> Any?
