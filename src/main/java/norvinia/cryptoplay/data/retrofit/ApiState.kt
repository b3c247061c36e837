/*
 * Wraps a call outcome as a status with optional data and a message.
 */
package norvinia.cryptoplay.data.retrofit

import androidx.annotation.Keep

@Keep
data class ApiState<T>constructor(
    val status: Status,
    val data: T?,
    val message: String?
) {
    companion object {}
}
