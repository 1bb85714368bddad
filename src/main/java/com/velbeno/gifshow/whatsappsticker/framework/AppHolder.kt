/*
 * Gives static access to the Application.
 */
package com.velbeno.gifshow.whatsappsticker.framework

import android.app.Application
import android.content.Context

/**
 * The running Application, set by App before anything else runs.
 */
object AppHolder {
    /**
     * Reading it before App sets it throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var app: Application

    @JvmStatic
    val context: Context
        get() = app

    @JvmStatic
    val appContext: Context
        get() = app.applicationContext
}
