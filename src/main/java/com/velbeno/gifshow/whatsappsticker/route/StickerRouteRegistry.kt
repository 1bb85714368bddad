package com.velbeno.gifshow.whatsappsticker.route

import com.smilehacker.router.Route
import com.smilehacker.router.Router
import com.velbeno.gifshow.whatsappsticker.pack.StickerPackActivity

class StickerRouteRegistry {
    /**
     * The pattern is anchored only at the start: "/pack/42" captures id "42", and a non-digit id
     * such as "/pack/abc" never matches.
     */
    init {
        // Maps "/pack/<id>" paths to the sticker pack screen
        Router
                .register(Route("^/pack/(?<id>\\d+)", StickerPackActivity::class.java))
    }
}
