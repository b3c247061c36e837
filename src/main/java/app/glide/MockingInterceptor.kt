/*
 * OkHttp interceptor that turns some connection failures into synthetic responses, so callers get
 * a Response instead of an exception. An unknown host yields code 500 and an SSL failure code 402,
 * each with a marker header and a "{}" body. Any other IOException is logged and rethrown, and any
 * other Throwable is wrapped in IOException, so the call still fails with an IOException.
 */
package app.glide

import java.io.IOException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import timber.log.Timber

class MockingInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: okhttp3.Request = chain.request()
        try {
            return chain.proceed(request)
        } catch (ex: Throwable) {
            // UnknownHostException and SSLException are both IOException subclasses, so they must
            // be tested before the general IOException branch or they would be rethrown.
            if (ex is UnknownHostException) {
                Timber.e(ex, "intercept1:$request")
                return Response.Builder().apply {
                    request(request)
                    protocol(Protocol.HTTP_2)
                    code(500)
                    message("UnknownHostException")
                    header("MOCKED_HEADER_KEY", "MOCKED_HEADER_VALUE")
                    body("{}".toResponseBody("text/html".toMediaTypeOrNull()))
                }.build()
            } else if (ex is SSLException) {
                Timber.e(ex, "intercept2:$request")
                return Response.Builder().apply {
                    request(request)
                    protocol(Protocol.HTTP_2)
                    code(402)
                    // A null exception message becomes the text "null" rather than failing.
                    message(ex.message.toString())
                    header("MOCKED_HEADER_KEY", "MOCKED_HEADER_VALUE")
                    body("{}".toResponseBody("text/html".toMediaTypeOrNull()))
                }.build()
            } else if (ex is IOException) {
                Timber.e(ex, "intercept3:$request")
                throw ex
            } else {
                Timber.e(ex, "intercept4:$request")
                throw IOException(ex)
            }
        }
    }

}
