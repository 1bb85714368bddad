/*
 * Subclasses the Firebase messaging service without overriding anything, so only the base
 * behaviour applies.
 */
package com.velbeno.gifshow.whatsappsticker.message

import com.google.firebase.messaging.FirebaseMessagingService

class FCMService : FirebaseMessagingService()
