/*
 * Shows a bottom sheet holding a three-column grid of built-in sticker drawables and hands the
 * tapped one back as a decoded Bitmap. setupDialog inflates the sheet layout into the dialog,
 * hooks a hide callback onto the sheet's behavior so that dragging the sheet fully down dismisses
 * the fragment, clears the container background and attaches a StickerAdapter to the grid. The
 * adapter's resource array fixes both the item count and the image in each cell. A tap decodes the
 * full resource at that layout position, offers it to the listener, and then dismisses the dialog.
 */
package com.velbeno.gifshow.imageeditor.emoji;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velbeno.gifshow.imageeditor.R;

public final class EmojiStickerDialog extends BottomSheetDialogFragment {

    private StickerPickListener listener;
    /**
     * One callback instance, created with the fragment; onSlide is left empty because only
     * reaching the hidden state matters here.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public final void onStateChanged(View bottomSheet, int newState) {
            // The sheet was hidden, so close the dialog
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                EmojiStickerDialog.this.dismiss();
            }
        }

        @Override
        public final void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    /**
     * May stay unset; a tap then decodes nothing and still calls dismiss().
     */
    public final void setListener(StickerPickListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public final void setupDialog(Dialog dialog, int style) {
        // super.setupDialog runs first so the dialog is prepared before its content view is
        // replaced.
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.fragment_bottom_sticker_emoji_dialog, null);
        dialog.setContentView(view);
        // The parent of the inflated view is the container that setContentView placed it in; its
        // layout params must be CoordinatorLayout.LayoutParams or this cast throws, and the
        // behavior is read from them.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams()).getBehavior();
        // Only a BottomSheetBehavior gets the callback; any other behavior leaves the hidden state
        // unhandled.
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        RecyclerView emojiList = view.findViewById(R.id.rvEmoji);
        // Three columns over the 17 stickers gives six rows, with only two cells in the last.
        emojiList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        emojiList.setAdapter(new StickerAdapter());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public interface StickerPickListener {
        void onStickerSelected(Bitmap bitmap);
    }

    public final class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        /**
         * Array order is grid order: position n shows and returns imageResIds[n], so adding or
         * removing an entry changes the item count with no other edit.
         */
        int[] imageResIds = new int[]{
                R.drawable.artboard_1,
                R.drawable.artboard_2,
                R.drawable.artboard_3,
                R.drawable.artboard_4,
                R.drawable.artboard_5,
                R.drawable.artboard_6,
                R.drawable.artboard_7,
                R.drawable.artboard_8,
                R.drawable.artboard_9,
                R.drawable.artboard_10,
                R.drawable.artboard_11,
                R.drawable.artboard_12,
                R.drawable.artboard_13,
                R.drawable.sticker_normal_01,
                R.drawable.sticker_normal_02,
                R.drawable.sticker_normal_03,
                R.drawable.sticker_normal_07
        };

        @Override
        public final void onBindViewHolder(StickerViewHolder holder, int position) {
            // Only the drawable reference is set here; no Bitmap is handed out until a tap.
            holder.imageView.setImageResource(imageResIds[position]);
        }

        @Override
        public final int getItemCount() {
            return imageResIds.length;
        }

        @Override
        public final StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_sticker, parent, false);
            return new StickerViewHolder(v);
        }

        final class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgSticker);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (EmojiStickerDialog.this.listener != null) {
                            // decodeResource builds a new Bitmap from the resource on every tap,
                            // separate from the one the ImageView shows, and returns null if the
                            // resource cannot be decoded as a bitmap.
                            EmojiStickerDialog.this.listener.onStickerSelected(
                                    BitmapFactory.decodeResource(EmojiStickerDialog.this.getResources(),
                                            imageResIds[StickerViewHolder.this.getLayoutPosition()]));
                        }
                        // Dismissal comes after the callback, so the listener runs while the
                        // fragment is still attached.
                        EmojiStickerDialog.this.dismiss();
                    }
                });
            }
        }
    }

}
