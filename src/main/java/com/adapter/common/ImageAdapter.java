/*
 * Shows each asset path in values as a rounded thumbnail and marks one selected position. The
 * selected cell gets a highlight background, or the a_1 drawable when none is true.
 * setSelectedPosition and setnone only store state that getView reads, so a change shows once rows
 * are rebuilt.
 */
package com.adapter.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennera.pipcamerastudio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageAdapter extends BaseAdapter {

	private LayoutInflater inflator;
	/**
	 * Defaults to 0, so the first cell is selected until another position is set.
	 */
	private int selectedPostion;
	String[] values;
	Context context;
	DisplayImageOptions options;
	public boolean none = false;

	public ImageAdapter(String[] values, Context context) {
		super();
		this.values = values;
		this.context = context;
		// RGB_565 and power-of-two sampling keep thumbnails small; corners are rounded by 15 px.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new RoundedBitmapDisplayer(15)).build();
		inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself is the item; item ids are always 0.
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
			rowview = inflator.inflate(R.layout.image_item, parent, false);
			holder = new ViewHolder();
			holder.ivView = (SquareImage) rowview.findViewById(R.id.image);
			rowview.setTag(holder);
		} else {
			holder = (ViewHolder) rowview.getTag();
		}

		// Each row reloads its own thumbnail before the selection styling below, so a recycled
		// view does not keep the previous row's image.
		ImageLoader.getInstance().displayImage("assets://" + values[position], holder.ivView, options);
		if (position == selectedPostion) {
			if (none){
				// With none set, the selected cell shows a_1 rather than the highlight color. Its
				// thumbnail load is cancelled so that it cannot replace a_1 when it finishes.
				ImageLoader.getInstance().cancelDisplayTask(holder.ivView);
				holder.ivView.setBackgroundColor(Color.TRANSPARENT);
				holder.ivView.setImageResource(R.drawable.a_1);
			}
			else {
				holder.ivView.setBackgroundColor(Color.parseColor("#FF724D"));
			}
		} else {
			// Clears any highlight a recycled cell carries from a position that was selected
			// earlier.
			holder.ivView.setBackgroundColor(Color.TRANSPARENT);
		}

		return rowview;
	}

	private static class ViewHolder {
		SquareImage ivView;
	}

	public void setnone(boolean none) {
		this.none = none;
	}
	public void setSelectedPosition(int position) {
		selectedPostion = position;
	}
}
