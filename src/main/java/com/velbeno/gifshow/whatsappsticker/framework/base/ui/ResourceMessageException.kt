/*
 * Exception whose message is an app string looked up by resource id.
 */
package com.velbeno.gifshow.whatsappsticker.framework.base.ui

import com.velbeno.gifshow.whatsappsticker.framework.AppHolder

class ResourceMessageException(messageRes: Int) : Exception(AppHolder.app.getString(messageRes))
