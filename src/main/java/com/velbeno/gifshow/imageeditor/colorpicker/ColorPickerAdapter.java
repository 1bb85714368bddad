/*
 * Feeds a RecyclerView with a fixed palette of color swatches and reports the tapped color. The
 * package-private constructor resolves twelve color resources into ARGB ints once through
 * ContextCompat, and that one list drives the item count, the background painted on each swatch,
 * and the color looked up on a tap. Each view holder installs its own click handler, which reads
 * the color at the holder's layout position and passes it to the listener field; taps are dropped
 * while that field is null.
 */
package com.velbeno.gifshow.imageeditor.colorpicker;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.imageeditor.R;

import java.util.ArrayList;
import java.util.List;

public final class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {
	private Context context;
	OnColorSelectListener listener;
	private LayoutInflater inflater;
	/**
	 * Shared by counting, binding and click lookup, so positions index straight into it and a
	 * change in its size must be reported to the adapter.
	 */
	List<Integer> colors;

	@Override
	public final void onBindViewHolder(ColorViewHolder holder, int position) {
		holder.colorView.setBackgroundColor(this.colors.get(position));
	}

	private ColorPickerAdapter(Context context, List<Integer> colorList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.colors = colorList;
	}

	ColorPickerAdapter(Context context) {
		// Colors are resolved here against the given context, so the list holds plain ints and
		// later resource changes do not recolor existing swatches.
		this(context, createDefaultColors(context));
	}

	/**
	 * Twelve entries, and their order is the order the swatches appear in the grid or row.
	 */
	private static List<Integer> createDefaultColors(Context context) {
		List<Integer> result = new ArrayList<>();
		result.add(ContextCompat.getColor(context, R.color.blue_color_picker));
		result.add(ContextCompat.getColor(context, R.color.brown_color_picker));
		result.add(ContextCompat.getColor(context, R.color.green_color_picker));
		result.add(ContextCompat.getColor(context, R.color.orange_color_picker));
		result.add(ContextCompat.getColor(context, R.color.red_color_picker));
		result.add(ContextCompat.getColor(context, R.color.black));
		result.add(ContextCompat.getColor(context, R.color.red_orange_color_picker));
		result.add(ContextCompat.getColor(context, R.color.sky_blue_color_picker));
		result.add(ContextCompat.getColor(context, R.color.violet_color_picker));
		result.add(ContextCompat.getColor(context, R.color.white));
		result.add(ContextCompat.getColor(context, R.color.yellow_color_picker));
		result.add(ContextCompat.getColor(context, R.color.yellow_green_color_picker));

		return result;
	}

	@Override
	public final int getItemCount() {
		return this.colors.size();
	}

	@Override
	public final ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches item views itself; the parent is
		// still passed so the item layout's own layout params are applied.
		View view = this.inflater.inflate(R.layout.color_picker_item_list, parent, false);
		return new ColorViewHolder(view);
	}

	public interface OnColorSelectListener {
		void onColorSelected(int color);
	}

	final class ColorViewHolder extends RecyclerView.ViewHolder {

		View colorView;

		public ColorViewHolder(View itemView) {
			super(itemView);
			this.colorView = itemView.findViewById(R.id.color_picker_view);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					if (ColorPickerAdapter.this.listener != null) {
						// getLayoutPosition gives the position as last laid out, so the color sent
						// matches the swatch the user saw even while an adapter update is pending.
						ColorPickerAdapter.this.listener.onColorSelected(colors.get(getLayoutPosition()));
					}
				}
			});
		}
	}

}
