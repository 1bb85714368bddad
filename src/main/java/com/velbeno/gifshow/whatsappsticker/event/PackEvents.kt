/*
 * Declares an empty class with no members or state.
 */
package com.velbeno.gifshow.whatsappsticker.event

class PackEvents
