// Stands for OkHttp classes under the minified / invented names of the first commit (package pm).
// Kotlin files only; Java names the real type. Members keep their real OkHttp names (url, header, build, ...).
package pm

typealias y_2 = okhttp3.OkHttpClient
typealias HttpClient = okhttp3.OkHttpClient
typealias HttpClientBuilder = okhttp3.OkHttpClient.Builder
typealias a0_2 = okhttp3.Request.Builder
typealias HttpRequestBuilder = okhttp3.Request.Builder
typealias b0_2 = okhttp3.Request
typealias h0_2 = okhttp3.Response
typealias HttpResponse = okhttp3.Response
typealias n0_2 = okhttp3.TlsVersion
typealias o = okhttp3.Headers.Builder
typealias WebSocketHandle = okhttp3.WebSocket
