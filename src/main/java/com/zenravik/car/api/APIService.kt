/*
 * Declares the single Retrofit endpoint: a form-encoded POST to the root path carrying cmd,
 * params, uid and sign, emitted as an Observable.
 */
package com.zenravik.car.api

import com.zenravik.car.bean.ResponseData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface APIService {
    @POST("/")
    @FormUrlEncoded
    fun postRequest(
        @Field("cmd") cmd: String?,
        @Field("params") params: String?,
        @Field("uid") uid: String?,
        @Field("sign") sign: String?
    ): Observable<ResponseData>
}
