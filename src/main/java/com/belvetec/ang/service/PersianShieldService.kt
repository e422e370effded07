package com.belvetec.ang.service

import com.belvetec.ang.util.CustomServerConfig
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PersianShieldService {
    @GET("/")
    suspend fun test()

    @GET("/configs")
    suspend fun GetServerConfigs():Response<List<CustomServerConfig>>


    @POST("/Login")
    suspend fun Login(@Query ("userName") userName:String, @Query ("password") password:String): Response<String>
}
