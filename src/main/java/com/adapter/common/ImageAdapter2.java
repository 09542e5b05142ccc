/*
 * Grid adapter that loads an asset image into each cell through ImageLoader, reusing rows through
 * ViewHolder. setSelectedPosition only stores the index, and getView reads it to choose between
 * values and selectedValues, so a change shows once rows are rebuilt.
 */
package com.adapter.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennera.pipcamerastudio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows values[i] in each cell and swaps in selectedValues[i] for the selected one. The arrays are
 * paired by index, and selectedValues must reach every position that can be selected.
 */
public class ImageAdapter2 extends BaseAdapter {

	private LayoutInflater inflator;
	/**
	 * Starts at 0, so cell 0 shows its selected image at first.
	 */
	private int selectedPostion;
	String[] values;
	String[] selectedValues;

	Context context;
	DisplayImageOptions options;

	public ImageAdapter2(String[] values, String[] selectedValues, Context context) {
		super();
		this.selectedValues = selectedValues;
		this.values = values;
		this.context = context;
		// ARGB_8888 keeps transparency at full quality; unlike ImageAdapter, no rounding or
		// downsampling is set.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
		inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position; item ids are always 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowview = convertView;

		ViewHolder holder;
		if (rowview == null) {
			rowview = inflator.inflate(R.layout.image_item2, parent, false);
			holder = new ViewHolder();
			holder.ivView = (SquareImage) rowview.findViewById(R.id.image);
			rowview.setTag(holder);
		} else {
			holder = (ViewHolder) rowview.getTag();
		}

		ImageLoader.getInstance().displayImage("assets://" + values[position], holder.ivView, options);
		if (position == selectedPostion) {
			// A second request for the same view as the load above, whose pending task ImageLoader
			// replaces with this one.
			ImageLoader.getInstance().displayImage("assets://" + selectedValues[position], holder.ivView, options);
		} else {
			// Unselected cells go back to values, so a recycled cell drops the selected image it
			// may have shown.
			ImageLoader.getInstance().displayImage("assets://" + values[position], holder.ivView, options);
		}

		return rowview;
	}

	private static class ViewHolder {
		SquareImage ivView;
	}

	public void setSelectedPosition(int position) {
		selectedPostion = position;
	}
}
