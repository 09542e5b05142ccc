/*
 * Fills each list row with a TextView styled by one font file from assets/fonts, named by the
 * items array; this adapter sets no text on the row. Rows are recycled through ViewHolder, and
 * getItem and getItemId carry no data.
 */
package com.adapter.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennera.pipcamerastudio.R;

public class FontAdapter extends BaseAdapter {

	/**
	 * Static, so every instance reads the context of the adapter constructed last.
	 */
	static Context context;
	private String[] items;
	private LayoutInflater inflater;

	public FontAdapter(Context context, String[] names) {
		FontAdapter.context = context;
		this.items = names;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			rowview = inflater.inflate(R.layout.font_item, parent, false);
			holder = new ViewHolder();
			holder.tvFont = (TextView) rowview.findViewById(R.id.itemfont);
			rowview.setTag(holder);

		} else {
			holder = (ViewHolder) rowview.getTag();
		}

		Typeface tf;
		// If the font fails to load, the error is only printed, and a recycled row keeps the
		// typeface it had before.
		try {
			tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + items[position]);
			holder.tvFont.setTypeface(tf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowview;
	}

	private static class ViewHolder {
		TextView tvFont;
	}
}
