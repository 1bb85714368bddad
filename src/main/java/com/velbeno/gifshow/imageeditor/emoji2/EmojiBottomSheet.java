/*
 * Shows a bottom-sheet dialog with a five-column grid of emoji built from the photo editor
 * library's emoji string array. setupDialog inflates the layout, hooks a callback that dismisses
 * the dialog once the sheet is swiped to hidden, makes the container background transparent and
 * installs the adapter. Tapping a cell passes that cell's emoji text to the listener, if one is
 * set, and then always dismisses the sheet. Call setListener before any tap so the selection
 * reaches a receiver.
 */
package com.velbeno.gifshow.imageeditor.emoji2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.imageeditor.R;

import ja.burhanrashid52.photoeditor.PhotoEditor;

import java.util.ArrayList;

public final class EmojiBottomSheet extends BottomSheetDialogFragment {
    /**
     * Only the hidden state matters here; dragging and all other state changes are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public final void onStateChanged(View bottomSheet, int newState) {
            // Dismiss once the sheet has been swiped away
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                EmojiBottomSheet.this.dismiss();
            }
        }

        @Override
        public final void onSlide(View bottomSheet, float slideOffset) {
        }
    };
    /**
     * May be null; a tap then only dismisses the sheet.
     */
    private EmojiSelectListener listener;

    public interface EmojiSelectListener {
        void onEmojiSelected(String emoji);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public final void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.fragment_bottom_sticker_emoji_dialog, null);
        dialog.setContentView(view);
        // The content's parent is the sheet container, whose CoordinatorLayout params carry the
        // behavior; the callback is attached only when that behavior is a BottomSheetBehavior.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams()).getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(this.bottomSheetCallback);
        }
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        RecyclerView recyclerView = view.findViewById(R.id.rvEmoji);
        // Five emoji per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setAdapter(new EmojiAdapter());
    }

    public final void setListener(EmojiSelectListener listener) {
        this.listener = listener;
    }

    public final class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
        ArrayList<String> emojis;

        /**
         * Needs getActivity() to be non-null; in this code only setupDialog builds the adapter.
         */
        public EmojiAdapter() {
            Context context = EmojiBottomSheet.this.getActivity();
            this.emojis = new ArrayList<>();
            for (String emojiCode : context.getResources().getStringArray(ja.burhanrashid52.photoeditor.R.array.photo_editor_emoji)) {
                // Entries are stored converted through convertEmoji, so binding and clicks use the
                // same text.
                this.emojis.add(PhotoEditor.convertEmoji(emojiCode));
            }
        }

        @Override
        public final void onBindViewHolder(EmojiViewHolder holder, int position) {
            holder.emojiText.setText(this.emojis.get(position));
        }

        @Override
        public final EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EmojiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_emoji, parent, false));
        }

        @Override
        public final int getItemCount() {
            return this.emojis.size();
        }

        final class EmojiViewHolder extends RecyclerView.ViewHolder {
            TextView emojiText;

            EmojiViewHolder(View view) {
                super(view);
                this.emojiText = view.findViewById(R.id.txtEmoji);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (EmojiBottomSheet.this.listener != null) {
                            // getLayoutPosition gives the row as currently laid out, and it
                            // indexes emojis directly because the list is never changed after
                            // construction.
                            EmojiBottomSheet.this.listener.onEmojiSelected(EmojiAdapter.this.emojis.get(EmojiViewHolder.this.getLayoutPosition()));
                        }
                        EmojiBottomSheet.this.dismiss();
                    }
                });
            }
        }
    }
}
