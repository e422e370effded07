/*
 * Immutable value type that pairs a configuration URL with a custom-config flag and an optional,
 * nullable title.
 */
package com.belvetec.ang.util

data class CustomServerConfig(
    val configUrl: String,
    val isCustomConfig: Boolean,
    val title: String?
)
