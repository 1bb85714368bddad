// Stand-in for ja.burhanrashid52.photoeditor.PhotoEditorView of the PhotoEditor library (the served
// release is an AndroidX rewrite): the picture being edited (source) under a brush drawing layer;
// PhotoEditor adds text, emoji and images over both.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PhotoEditorView extends FrameLayout {

    private final ImageView source;
    private final BrushDrawingView brushDrawingView;

    public PhotoEditorView(Context context) {
        this(context, null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        // The library also reads its photo_src attribute into the source image, while this stub
        // passes attrs only to FrameLayout.
        super(context, attrs);
        source = new ImageView(context);
        source.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        brushDrawingView = new BrushDrawingView(context);
        addView(brushDrawingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getSource() {
        return source;
    }

    BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }
}
