/*
 * Declares an empty class whose only member is an unnamed, empty companion object.
 */
package com.velbeno.gifshow.whatsappsticker.download

class Defaults {

    companion object
}
