// Stand-in for the picker library com.zhihu.matisse (not served): the image loader its gallery
// uses, under the one-letter names its implementation (GlideImageEngine) overrides.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    /** Loads an image at resizeX by resizeY. */
    void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** Loads an animated image at resizeX by resizeY. */
    void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** Loads a square thumbnail of size resize, showing placeholder meanwhile. */
    void a(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** Loads a square thumbnail of an animated image. */
    void b(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
