// Stand-in for ja.burhanrashid52.photoeditor.PhotoEditor of the PhotoEditor library (the served
// release is an AndroidX rewrite): edits a PhotoEditorView with the brush, with text, emoji and
// images laid over the picture (one finger moves them, two fingers scale them), and saves the
// edited view as a PNG file.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditor {

    private final Context context;
    private final PhotoEditorView parentView;
    private final BrushDrawingView brushDrawingView;
    private final boolean isTextPinchZoomable;
    private final List<View> addedViews = new ArrayList<>();

    private PhotoEditor(Builder builder) {
        context = builder.context;
        parentView = builder.parentView;
        brushDrawingView = parentView.getBrushDrawingView();
        isTextPinchZoomable = builder.isTextPinchZoomable;
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        brushDrawingView.setBrushDrawingMode(brushDrawingMode);
    }

    public void setBrushColor(int color) {
        brushDrawingView.setBrushColor(color);
    }

    public void setBrushSize(float size) {
        brushDrawingView.setBrushSize(size);
    }

    public void addText(String text, int colorCodeTextView) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(colorCodeTextView);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        addViewToParent(textView, isTextPinchZoomable);
    }

    public void addEmoji(String emojiName) {
        TextView emojiView = new TextView(context);
        emojiView.setText(emojiName);
        emojiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        addViewToParent(emojiView, true);
    }

    public void addImage(Bitmap desiredImage) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(desiredImage);
        addViewToParent(imageView, true);
    }

    /** Removes the added views and the brush strokes; the source picture stays. */
    public void clearAllViews() {
        for (View view : addedViews) {
            parentView.removeView(view);
        }
        addedViews.clear();
        brushDrawingView.clearAll();
    }

    /** Draws the edited view into a PNG at imagePath and reports the outcome on this thread. */
    public void saveAsFile(String imagePath, SaveSettings saveSettings, OnSaveListener onSaveListener) {
        int width = parentView.getWidth();
        int height = parentView.getHeight();
        if (width <= 0 || height <= 0) {
            onSaveListener.onFailure();
            return;
        }
        List<Drawable> frames = new ArrayList<>();
        for (View view : addedViews) {
            frames.add(view.getBackground());
            if (saveSettings.isClearViewsEnabled()) {
                view.setBackground(null);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!saveSettings.isTransparencyEnabled()) {
            canvas.drawColor(Color.WHITE);
        }
        parentView.draw(canvas);
        for (int i = 0; i < addedViews.size(); i++) {
            addedViews.get(i).setBackground(frames.get(i));
        }
        // The library saves on a background task and calls the listener on the main thread, while
        // this stub does all the work and the callback on the calling thread, and its onFailure
        // gets no exception.
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            onSaveListener.onFailure();
            return;
        } finally {
            bitmap.recycle();
        }
        onSaveListener.onSuccess(imagePath);
    }

    /** An emoji code such as "0x1F600" to its text. */
    public static String convertEmoji(String emoji) {
        // A code that is not hexadecimal throws NumberFormatException here, while the library
        // catches that exception inside convertEmoji.
        return new String(Character.toChars(Integer.parseInt(emoji.substring(2), 16)));
    }

    /** Centres the view over the picture, framed, and lets it be moved (and scaled when scalable). */
    private void addViewToParent(View view, boolean scalable) {
        // The library wraps each added view in its own layout with a close button over the frame,
        // while here the frame is only a dashed border and a view goes away only through
        // clearAllViews.
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(2, Color.LTGRAY, 8f, 8f);
        view.setBackground(frame);
        view.setOnTouchListener(new MultiTouchListener(scalable));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        parentView.addView(view, params);
        addedViews.add(view);
    }

    /**
     * Unlike the library's listener, this one never rotates a view with two fingers; it only moves
     * and scales it.
     */
    private static final class MultiTouchListener implements View.OnTouchListener {
        private final boolean scalable;
        private float lastX, lastY;
        private float startSpacing, startScale;
        private boolean pinching;

        MultiTouchListener(boolean scalable) {
            this.scalable = scalable;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pinching = false;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    view.bringToFront();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pinching = true;
                    startSpacing = spacing(event);
                    startScale = view.getScaleX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() > 1) {
                        if (scalable && startSpacing > 0) {
                            float scale = startScale * spacing(event) / startSpacing;
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                    } else if (!pinching) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        private static float spacing(MotionEvent event) {
            return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }
    }

    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure();
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView parentView;
        private boolean isTextPinchZoomable;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.parentView = photoEditorView;
        }

        /** Whether added text can be scaled with two fingers (emoji and images always can). */
        public Builder setPinchTextScalable(boolean textPinchZoomable) {
            this.isTextPinchZoomable = textPinchZoomable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
