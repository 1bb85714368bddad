// Stand-in for Anko (org.jetbrains.anko, not served): view properties that can only be set.
package org.jetbrains.anko

import android.widget.TextView

/** The text colour from a colour resource; it can only be set. */
var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("textColorResource can only be set")
    set(colorId) = setTextColor(context.resources.getColor(colorId))
