// Stand-in for Anko (org.jetbrains.anko, not served) under its one-letter name: l.b(textView, colorRes)
// sets the text colour from a colour resource.
package org.a.a;

import android.widget.TextView;

public final class l {
    public static void b(TextView textView, int colorRes) {
        textView.setTextColor(textView.getResources().getColor(colorRes));
    }
}
