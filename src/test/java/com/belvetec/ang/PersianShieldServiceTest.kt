/*
 * Calls PersianShieldService through a real Retrofit client against a loopback AccountServer,
 * inside runBlocking. ScalarsConverterFactory is added first, so String bodies such as the token
 * are read as plain text while Gson decodes the config list. The account has one device slot and
 * one byte of traffic, so the first correct sign-in returns a 36-character token and the second
 * gets 402. The server is stopped in finally even when an assertion fails.
 */
package com.belvetec.ang

import com.belvetec.ang.service.PersianShieldService
import com.belvetec.ang.util.CustomServerConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import stubs.AccountServer

class PersianShieldServiceTest {
    @Test
    fun configsAndLoginThroughRetrofit() = runBlocking {
        val configs = listOf(CustomServerConfig("vless://a", true, "A"), CustomServerConfig("vless://b", false, null))
        val server = AccountServer(listOf(AccountServer.Account("ali", "secret", 1, 1)), configs)
        val service = Retrofit.Builder().baseUrl(server.url)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(PersianShieldService::class.java)
        try {
            service.test()
            assertEquals(configs, service.GetServerConfigs().body())
            assertEquals(400, service.Login("ali", "wrong").code())
            assertEquals(36, service.Login("ali", "secret").body()!!.length)
            assertEquals(402, service.Login("ali", "secret").code())
        } finally {
            server.stop()
        }
    }
}
