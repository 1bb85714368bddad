// Stand-in for the list library com.smilehacker.lego (not served): its item animator, which plays
// the rows' additions, removals, moves and changes.
package com.smilehacker.lego.util;

import android.support.v7.widget.DefaultItemAnimator;

public class b_2 extends DefaultItemAnimator {
}
