/*
 * Supplies app-wide objects to Dagger: a Context, a Gson instance, a FileUtils helper and the
 * Retrofit-built API service. Three providers keep their object in a nullable field and create it
 * only on the first call. Later calls on the same module instance return that cached object.
 */
package com.zenravik.car.di.module

import android.content.Context
import com.google.gson.Gson
import com.zenravik.car.api.APIService
import com.zenravik.car.api.Api
import com.zenravik.car.base.App
import com.zenravik.car.util.FileUtils
import com.zenravik.car.util.http.RetrofitManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ApplicationModule {
    /**
     * Stays null until provideGson first runs.
     */
    private var gson:Gson? = null;
    private var fileUtils:FileUtils? = null;
    private var apiService:APIService? = null;

    @Provides
    @Singleton
    fun provideContext(): Context {
        return App.instance
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        if (gson == null){
            gson = Gson()
        }
        return gson as Gson
    }

    @Provides
    @Singleton
    fun provideFileUtils(): FileUtils {
        if (fileUtils == null){
            fileUtils = FileUtils()
            // Directory setup runs only when the helper is first created.
            fileUtils?.ensureDir("")
        }
        return fileUtils as FileUtils
    }


    @Provides
    @Singleton
    fun provideApiService(): APIService {
        if (apiService == null) {
            // Creates the APIService implementation from a Retrofit instance for the gateway URL.
            apiService = RetrofitManager.getRetrofit(Api.gatewayUrl).create(APIService::class.java)

        }
        return apiService as APIService
    }
}
