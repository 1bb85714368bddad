// Stand-in for Anko (org.jetbrains.anko, not served) under its one-letter name: m.a(context, n) is dip.
package org.a.a;

import android.content.Context;

import org.jetbrains.anko.DimensionsKt;

public final class m {
    public static int a(Context context, int value) {
        return DimensionsKt.dip(context, value);
    }
}
