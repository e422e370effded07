/*
 * Holds one configuration URL string as an immutable data value.
 */
package com.belvetec.ang.service

data class CustomServerConfig(val configUrl:String)
