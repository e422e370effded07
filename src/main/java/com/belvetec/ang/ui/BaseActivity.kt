/*
 * Open AppCompatActivity subclass that MainActivity extends; it adds no behaviour of its own.
 */
package com.belvetec.ang.ui

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
