/*
 * Builds and shows the dialog in one static call, then returns the picker so the caller can attach
 * a listener before OK can be pressed. The picker object holds the chosen colour. The adapter's
 * select callback overwrites that colour, and the OK handler reads it along with the text field's
 * contents.
 */
package com.velbeno.gifshow.imageeditor.colorpicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.velbeno.gifshow.imageeditor.R;

/**
 * Dialog asking for a text and a colour from ColorPickerAdapter's palette. OK hands both to the
 * listener when the text is not empty; the typed text shows in the picked colour.
 */
public final class TextColorPicker {

    /**
     * Null until setListener is called; an OK press with no listener does nothing.
     */
    private TextColorPickListener listener;
    private int color;

    public interface TextColorPickListener {
        void onTextColorPicked(String text, int color);
    }

    public static TextColorPicker show(Activity activity) {
        final TextColorPicker picker = new TextColorPicker();
        // A null root leaves the layout params to the dialog, which sets this view as its content.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_text_color_picker, null, false);
        final EditText textField = view.findViewById(R.id.et_text);
        RecyclerView colorList = view.findViewById(R.id.rv_colors);
        // Its colors list must hold at least one entry, since get(0) below throws
        // IndexOutOfBoundsException on an empty list.
        ColorPickerAdapter adapter = new ColorPickerAdapter(activity);
        // The first palette colour until another is tapped.
        picker.color = adapter.colors.get(0);
        textField.setTextColor(picker.color);
        adapter.listener = new ColorPickerAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                picker.color = color;
                textField.setTextColor(color);
            }
        };
        // Six swatches per row.
        colorList.setLayoutManager(new GridLayoutManager(activity, 6));
        colorList.setAdapter(adapter);
        new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(R.string.editor_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = textField.getText().toString();
                        // Empty text skips the callback, but the positive button still closes the
                        // dialog.
                        if (!text.isEmpty() && picker.listener != null) {
                            picker.listener.onTextColorPicked(text, picker.color);
                        }
                    }
                })
                .setNegativeButton(R.string.editor_cancel, null)
                .show();
        return picker;
    }

    public TextColorPicker setListener(TextColorPickListener listener) {
        this.listener = listener;
        return this;
    }
}
