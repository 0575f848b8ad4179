package com.zenravik.car.util.http

import com.google.gson.Gson
import com.zenravik.car.di.component.DaggerApplicationComponent
import com.zenravik.car.di.module.ApplicationModule
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Builds the Retrofit instances. One OkHttpClient is shared, and one Retrofit is kept per base url.
 */
class RetrofitManager private constructor() {

    @Inject
    lateinit var gson: Gson

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .build()

    init {
        // Only Gson is injected here, so building the graph does not come back to getRetrofit.
        DaggerApplicationComponent.builder().applicationModule(ApplicationModule()).build().inject(this)
    }

    private fun create(baseUrl: String): Retrofit {
        return Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build()
    }

    companion object {

        private const val TIMEOUT = 30L

        private val manager: RetrofitManager by lazy { RetrofitManager() }

        private val retrofits = HashMap<String, Retrofit>()

        /**
         * Retrofit for a base url; a url without a trailing "/" gets one, as Retrofit requires it
         * @param url String
         * @return Retrofit
         */
        @JvmStatic
        fun getRetrofit(url: String): Retrofit {
            val baseUrl = if (url.endsWith("/")) url else "$url/"
            synchronized(retrofits) {
                return retrofits[baseUrl] ?: manager.create(baseUrl).also { retrofits[baseUrl] = it }
            }
        }
    }

}
