/*
 * Wraps one ApiHeader as a public field for Java callers.
 */
package api

class ApiHeaderHolder(@JvmField val publicApiHeader: ApiHeader)
