/*
 * Builds a settings row with Anko: a RelativeLayout inside this FrameLayout holds a leading icon,
 * a title placed after it, and four trailing widgets that all sit centered at the end edge. Only
 * the arrow starts visible. The end image, end text and progress bar start GONE, so callers choose
 * what the row shows by toggling visibility through the public getters, whose setters stay
 * private. Every view is assigned in init, so the lateinit properties are ready once the
 * constructor returns.
 */
package com.velbeno.gifshow.whatsappsticker.setting

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.kwai.sticker.R
import com.velbeno.gifshow.whatsappsticker.framework.device.util.setTextColorRes
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.alignParentStart
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.endOf
import org.jetbrains.anko.imageView
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class SettingItemView(context: Context) : FrameLayout(context) {
    lateinit var title: TextView
        private set
    lateinit var icon: ImageView
        private set
    lateinit var endArrow: ImageView
        private set
    lateinit var endImage: ImageView
        private set
    lateinit var endText: TextView
        private set
    lateinit var endProgressbar: ProgressBar
        private set

    init {
        val typedValue = TypedValue()
        relativeLayout {

            // Resolving with resolveRefs true puts the theme's selectable background drawable id
            // in resourceId, which gives the row the theme's touch feedback.
            this.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
            setBackgroundResource(typedValue.resourceId)

            icon = imageView {
                // The id is needed so that endOf(icon) below can resolve its anchor.
                id = R.id.icon
                scaleType = ImageView.ScaleType.FIT_CENTER
            }.lparams(dip(24), dip(24)) {
                centerVertically()
                alignParentStart()
            }

            title = textView {
                textSizeDimen = R.dimen.common_fontsize_t3
                setTextColorRes(R.color.common_text_color_level1)
            }.lparams(wrapContent, wrapContent) {
                centerVertically()
                marginStart = dip(32)
                endOf(icon)
            }

            endImage = imageView {
                visibility = View.GONE
            }.lparams(dip(24), dip(24)) {
                centerVertically()
                alignParentEnd()
            }

            endText = textView {
                textSizeDimen = R.dimen.common_fontsize_t3
                setTextColorRes(R.color.common_text_color_level2)
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                centerVertically()
                alignParentEnd()
            }

            endProgressbar = progressBar {
                visibility = View.GONE
            }.lparams(dip(24), dip(24)) {
                centerVertically()
                alignParentEnd()
            }

            // Added last, so where it overlaps the other end widgets that share its spot, it is
            // drawn on top.
            endArrow = imageView {
                setImageResource(R.drawable.setting_icon_arrow_normal)
            }.lparams(dip(8), dip(14)) {
                centerVertically()
                alignParentEnd()
            }

            // The row fills the width at 70dp high, and the padding call changes only the
            // horizontal sides, keeping the existing top and bottom.
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(70))
            setPadding(dip(20), paddingTop, dip(20), paddingBottom)
        }
    }
}
