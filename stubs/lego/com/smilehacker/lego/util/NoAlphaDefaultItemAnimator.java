// Stand-in for the list library com.smilehacker.lego (not served): its item animator, which plays
// the rows' additions, removals, moves and changes (this stand-in with DefaultItemAnimator's own).
package com.smilehacker.lego.util;

import android.support.v7.widget.DefaultItemAnimator;

public class NoAlphaDefaultItemAnimator extends DefaultItemAnimator {
}
