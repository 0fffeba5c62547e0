package ai.eltano.utils

import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Plain Retrofit services for calls made before the backend environment is known (the review
 * environment check): no session cookie or device headers, on the review check host (DeferredTask kind 0).
 */
object RetrofitUtils {
    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl("https://backend.service.example/api/")
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
            .build()
    }

    /** An implementation of [service] on that plain client. */
    fun <T> getInstance(service: Class<T>): T = retrofit.create(service)
}
