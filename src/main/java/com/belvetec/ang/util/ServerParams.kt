/*
 * Singleton that exposes one fixed, read-only base URL string.
 */
package com.belvetec.ang.util

object ServerParams {
    val baseUrl = "https://config-server.example/api/v2"

}
