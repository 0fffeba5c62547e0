package app.client

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Base of the app's HTTP factories: a subclass says how the OkHttp client is built, and this class
 * builds the Moshi instance and the Retrofit server interfaces on top of that client.
 */
abstract class ClientFactory {

    /** Built on first use and shared by every Retrofit instance of this factory. */
    val moshiLazy: Lazy<Moshi> = lazy { Moshi.Builder().build() }

    /** One client for all Retrofit instances; [createClient] itself builds a new one per call. */
    private val clientLazy: Lazy<OkHttpClient> = lazy { createClient() }

    abstract fun createClient(): OkHttpClient

    /**
     * A Retrofit instance for [baseUrl] over the shared client, converting bodies with Moshi.
     */
    fun create(baseUrl: String = DEFAULT_BASE_URL): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(clientLazy.value)
            .addConverterFactory(MoshiConverterFactory.create(moshiLazy.value))
            .build()
    }

    /**
     * An implementation of the server interface [service]; requests go to [DEFAULT_BASE_URL],
     * whose host the client's backend interceptor swaps for the chosen environment.
     */
    fun <T> createService(service: Class<T>): T = create().create(service)

    companion object {
        /** The host app.http.BackendUrlInterceptor rewrites to the current backend. */
        const val DEFAULT_BASE_URL: String = "https://api.service.example/"
    }
}
