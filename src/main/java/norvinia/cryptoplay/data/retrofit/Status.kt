package norvinia.cryptoplay.data.retrofit

/** The state an [ApiState] reports. */
enum class Status { SUCCESS, ERROR, LOADING }
