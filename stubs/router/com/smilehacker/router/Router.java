// Stand-in for the router library the app uses for its deep links (not served): routes are
// registered once; a link opens the activity of the first route whose pattern matches its path,
// with each named group as a string extra.
package com.smilehacker.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.code.regexp.Matcher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Router {
    private static final List<Route> routes = new CopyOnWriteArrayList<>();

    private Router() {
    }

    public static void register(Route route) {
        routes.add(route);
    }

    /**
     * Whether a route matched and its activity was started.
     */
    public static boolean open(Context context, String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        for (Route route : routes) {
            if (!route.pattern.pattern.matcher(path).find()) {
                continue;
            }
            Intent intent = new Intent(context, route.activity);
            if (!route.pattern.groupInfo.isEmpty()) {
                List<Map<String, String>> matches = new Matcher(route.pattern, path).namedGroups();
                for (Map.Entry<String, String> group : matches.get(0).entrySet()) {
                    intent.putExtra(group.getKey(), group.getValue());
                }
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
