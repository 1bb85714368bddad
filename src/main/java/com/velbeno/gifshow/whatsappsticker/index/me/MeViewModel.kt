package com.velbeno.gifshow.whatsappsticker.index.me

import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.BaseViewModel

/**
 * Me ViewModel
 */
class MeViewModel : BaseViewModel()
