/*
 * Runs synchronous OkHttp calls for the app's Request objects on one shared client with 60-second
 * connect, read and write timeouts. Each execute method builds an OkHttp request through
 * RequestBuilder and copies the user agent and headers via applyHeaders. It then stores the
 * RealCall on request.call and executes it on the calling thread. For responses not served from
 * cache, executeGet and executeWithMethod measure elapsed time and received bytes and feed
 * NetworkStats and NetworkLogger. executePost instead wraps its upload body for progress
 * reporting. Any IOException surfaces as ANError.
 */
package app.http.request

import android.net.TrafficStats
import app.http.builder.RequestBuilder
import app.http.callback.RequestCallback
import app.http.logging.NetworkLogger
import app.http.model.Request
import app.util.BaseRequest
import app.util.NetworkStats
import com.androidnetworking.error.ANError
import java.io.File
import java.io.IOException
import java.util.TreeSet
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.connection.RealCall

object HttpRequests {

    /**
     * Every execute method dereferences this with !!, so it must be non-null when a request runs.
     */
    @JvmField
    var client: OkHttpClient? = null

    init {
        if (client == null) {
            // executeGet derives a per-call client from this one, so it inherits these timeouts.
            client = OkHttpClient()
                .newBuilder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build()
        }
    }

    /**
     * Replaces builder.headers with headers built from request.headers, discarding what the
     * builder held before. When request.userAgent is set, it also ensures a User-Agent header is
     * present.
     */
    @JvmStatic
    fun applyHeaders(builder: RequestBuilder, request: BaseRequest) {
        val ua = request.userAgent
        if (ua != null) {
            builder.headers.add("User-Agent", ua)
        }

        val headerList = ArrayList<String>(20)
        // An exception, such as an invalid name or value, ends collection; pairs gathered before
        // it are kept and later ones are dropped.
        try {
            request.headers?.let { headers ->
                for ((key, values) in headers) {
                    if (values != null) {
                        for (v in values) {
                            // rejects an invalid header name or value
                            Headers.Builder().add(key, v)
                            headerList.add(key)
                            // Values are trimmed and keys kept as given; a key whose value list is
                            // null is skipped.
                            headerList.add(v.trim())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val headers = headerList.toTypedArray()
        // headersOf takes alternating name and value arguments, which is why each pair was
        // appended as two elements; e.g. {Accept: [a, b]} becomes [Accept, a, Accept, b].
        val okHeaders = Headers.headersOf(*headers)
        builder.headers = okHeaders.newBuilder()

        if (ua != null) {
            // The case-insensitive set makes a supplied "user-agent" count as present.
            // request.userAgent is therefore added only when the request's own headers carry none.
            val sorted = TreeSet<String>(String.CASE_INSENSITIVE_ORDER)
            val len = okHeaders.size
            for (i in 0 until len) {
                sorted.add(okHeaders.name(i))
            }

            if (!sorted.contains("User-Agent")) {
                builder.headers.add("User-Agent", ua)
            }
        }
    }

    /**
     * Unlike the other methods, this gives each call its own client copy carrying a RequestTimer
     * for this request, and it logs response metrics right after execute.
     */
    @JvmStatic
    @Throws(ANError::class)
    fun executeGet(request: Request): Response {
        return try {
            val builder = RequestBuilder(6)
            builder.url(request.url())
            applyHeaders(builder, request)
            builder.method("GET", null)

            val finalRequest = builder.build()
            val builder1 = client!!.newBuilder()
            val interceptor = RequestTimer(request)
            builder1.interceptors().add(interceptor)

            val builtClient = builder1.build()
            request.call = RealCall(builtClient, finalRequest, false)

            val startTime = System.currentTimeMillis()
            val trafficBefore = TrafficStats.getTotalRxBytes()
            // Blocks the calling thread until the response arrives or a timeout fires.
            val response = request.call.execute()
            NetworkLogger.logResponseMetrics(response)
            val endTime = System.currentTimeMillis()
            val elapsed = endTime - startTime

            // cached responses are not counted
            if (response.cacheResponse == null) {
                val trafficAfter = TrafficStats.getTotalRxBytes()

                val responseBody = response.body
                // TrafficStats returns -1 when unsupported, and then the body's declared length is
                // used, which can itself be -1. The difference counts everything the device
                // received in the window; e.g. 1,000,000 before and 1,004,096 after records 4096.
                val size = if (trafficBefore != -1L && trafficAfter != -1L) {
                    trafficAfter - trafficBefore
                } else {
                    responseBody!!.contentLength()
                }

                var stats = NetworkStats.instance()
                stats.record(size, elapsed)
                // A request size of -1 is passed because a GET sends no body.
                NetworkLogger.logEnd(elapsed, -1L, responseBody!!.contentLength())
            }

            response
        } catch (e: IOException) {
            try {
                val file = File("null" + File.separator + null)
                if (file.exists()) {
                    file.delete()
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            // Every IOException from building or executing the call is rethrown wrapped in
            // ANError.
            throw ANError(e)
        }
    }

    /**
     * Chooses the HTTP verb from request.method codes 0 to 6. GET, HEAD and OPTIONS send no body,
     * while POST, PUT, DELETE and PATCH send request.body().
     */
    @JvmStatic
    @Throws(ANError::class)
    fun executeWithMethod(request: Request): Response {
        return try {
            val builder = RequestBuilder(6)
            builder.url(request.url())
            applyHeaders(builder, request)

            var okRequestBody: RequestBody? = null
            when (request.method) {
                0 -> builder.method("GET", null)
                1 -> {
                    okRequestBody = request.body()
                    builder.method("POST", okRequestBody)
                }
                2 -> {
                    okRequestBody = request.body()
                    builder.method("PUT", okRequestBody)
                }
                3 -> {
                    okRequestBody = request.body()
                    builder.method("DELETE", okRequestBody)
                }
                4 -> builder.method("HEAD", null)
                5 -> {
                    okRequestBody = request.body()
                    builder.method("PATCH", okRequestBody)
                }
                6 -> builder.method("OPTIONS", null)
            }

            val finalRequest = builder.build()
            // Uses the shared client directly, so no RequestTimer is attached on this path.
            val okHttpClient = client!!
            request.call = RealCall(okHttpClient, finalRequest, false)

            val startTime = System.currentTimeMillis()
            val trafficBefore = TrafficStats.getTotalRxBytes()
            val response = request.call.execute()
            val endTime = System.currentTimeMillis()
            val elapsed = endTime - startTime

            // cached responses are not counted
            if (response.cacheResponse == null) {
                val trafficAfter = TrafficStats.getTotalRxBytes()

                val responseBody = response.body
                val actualSize = if (trafficBefore != -1L && trafficAfter != -1L) {
                    trafficAfter - trafficBefore
                } else {
                    responseBody!!.contentLength()
                }

                var stats = NetworkStats.instance()
                stats.record(actualSize, elapsed)

                // A body reporting length 0 is logged as -1, the same as having no body; e.g. a
                // 512-byte POST logs 512 and an empty PUT logs -1.
                val requestSize = if (okRequestBody != null) {
                    val s = okRequestBody.contentLength()
                    if (s != 0L) s else -1L
                } else {
                    -1L
                }

                NetworkLogger.logEnd(elapsed, requestSize, responseBody!!.contentLength())
            }

            response
        } catch (e: IOException) {
            throw ANError(e)
        }
    }

    /**
     * Sends request.uploadBody() as a POST wrapped in ProgressRequestBody with a RequestCallback,
     * and records no stats or logs.
     */
    @JvmStatic
    @Throws(ANError::class)
    fun executePost(request: Request): Response {
        return try {
            val builder = RequestBuilder(6)
            builder.url(request.url())
            applyHeaders(builder, request)

            val body = request.uploadBody()
            // length is computed before the body is wrapped
            body.contentLength()
            builder.method("POST", ProgressRequestBody(body, RequestCallback(request, 10)))

            val finalRequest = builder.build()
            val okHttpClient = client!!
            request.call = RealCall(okHttpClient, finalRequest, false)

            System.currentTimeMillis()
            val response = request.call.execute()
            System.currentTimeMillis()
            response
        } catch (e: IOException) {
            // As in the other methods, the IOException reaches the caller only as ANError.
            throw ANError(e)
        }
    }
}
