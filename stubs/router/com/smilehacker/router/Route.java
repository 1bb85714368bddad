// Stand-in for the router library the app uses for its deep links (not served): a route is a
// path pattern with named groups and the activity that it opens.
package com.smilehacker.router;

import android.app.Activity;

import com.google.code.regexp.Pattern;

public final class Route {
    final Pattern pattern;
    final Class<? extends Activity> activity;

    public Route(String pattern, Class<? extends Activity> activity) {
        this.pattern = new Pattern(pattern);
        this.activity = activity;
    }
}
