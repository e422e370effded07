/*
 * Declares Retrofit suspend endpoints for a root probe, a configuration list fetch and a
 * form-encoded login.
 */
package com.belvetec.ang.service

import com.belvetec.ang.util.CustomServerConfig
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface PersianShieldService {
    @GET("/")
    suspend fun test()

    /**
     * Wrapping the result in Response hands non-2xx status codes back to the caller instead of
     * throwing.
     */
    @GET("/configs")
    suspend fun GetServerConfigs():Response<List<CustomServerConfig>>


    @FormUrlEncoded
    @POST("/Login")
    suspend fun Login(@Field ("userName") userName:String, @Field ("password") password:String): Response<String>
}
