/*
 * Shows sticker thumbnails from the assets sticker folder, one per name in values, loading each
 * through ImageLoader with the options the caller passes in. Rows are reused through ViewHolder,
 * and each call to getView loads the image for its own position.
 */
package com.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennera.pipcamerastudio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StickerAdapter extends BaseAdapter {

	/*
	 * 
	 * This Adapter is used for sticker thumbnail get from sticker folder
	 */
	Context _context;
	DisplayImageOptions _options;
	String[] values;
	/**
	 * Rewritten on every getView call, so it holds only the URI built last.
	 */
	String imageuri;
	private LayoutInflater inflator;

	public StickerAdapter(Context context, DisplayImageOptions options, String[] val) {
		this._context = context;
		this._options = options;
		this.values = val;
		inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem gives back the position; item ids are always 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowview = convertView;
		ViewHolder holder;

		if (rowview == null) {
			rowview = inflator.inflate(R.layout.sticker_layout, parent, false);
			holder = new ViewHolder();
			holder.ivSticker = (ImageView) rowview.findViewById(R.id.imageview_sticker);

			rowview.setTag(holder);
		} else {
			holder = (ViewHolder) rowview.getTag();
		}

		imageuri = "assets://sticker/" + values[position];

		ImageLoader.getInstance().displayImage(imageuri, holder.ivSticker, _options);
		return rowview;
	}

	private static class ViewHolder {
		ImageView ivSticker;
	}

}
