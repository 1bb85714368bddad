/*
 * Marker interface with no members, implemented by BaseFragment.
 */
package com.velbeno.gifshow.whatsappsticker.framework.base.ui

interface ViewControllerHost
