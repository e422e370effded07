/*
 * Holds the HTTP base URL as a single process-wide constant.
 */
package com.helper

object HttpHelper {
    val baseUrl="http://test.example/api/main/"
}
