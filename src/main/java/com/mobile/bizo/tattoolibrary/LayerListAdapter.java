/*
 * Binds ImageData items to layer list rows, showing each item's key as a one-line marquee name and
 * its bitmap as the thumbnail. getView reuses recycled rows through the LayerViewHolder kept in
 * the row tag. It sizes each row from the list width and registers every bound name view with the
 * shared TextSizeHelper.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeHelper;

import java.util.List;

/**
 * Adapter class responsible for creating view of a layer list (thumbnail, name)
 * Also recycles views.
 */
public final class LayerListAdapter extends ArrayAdapter<ImageData> {

	private LayoutInflater inflater;
	private int layoutId;
	private TextSizeHelper sizeHelper;

	public LayerListAdapter(Context context, TextSizeHelper sizeHelper, List<ImageData> layerNameObjects) {
		this(context, R.layout.layers_row, sizeHelper, layerNameObjects);
	}

	private LayerListAdapter(Context context, int layoutResourceId, TextSizeHelper sizeHelper,
			List<ImageData> layerNameObjects) {
		super(context, layoutResourceId, layerNameObjects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		

		this.layoutId = layoutResourceId;
		this.sizeHelper = sizeHelper;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextFitTextView nameView;
		ImageView thumbView;

		View rowView;

		// Only fresh rows are inflated and searched for their views; recycled rows read the cached
		// views from their tag.
		if (convertView == null) {

			rowView = inflater.inflate(layoutId, parent, false);
			nameView = (TextFitTextView) rowView.findViewById(R.id.layer_name);
			thumbView = (ImageView) rowView.findViewById(R.id.layer_thumb);
			rowView.setTag(new LayerViewHolder(nameView, thumbView));
		} else {
			rowView = convertView;
			LayerViewHolder viewHolder = (LayerViewHolder) rowView.getTag();
			nameView = viewHolder.nameView;
			thumbView = viewHolder.thumbView;
		}
		final ImageData layerNameObject = getItem(position);
		
		// Row height follows the list width
		int width = parent.getWidth();
		ViewGroup.LayoutParams params = rowView.getLayoutParams();
		// Example: a 500 px wide list gives 400 px rows. Before the list is laid out its width is
		// 0, which gives a row height of 0.
		params.height = (int) (width * 0.80f);
		rowView.setLayoutParams(params);

		nameView.setMaxLines(1);
		nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		nameView.setText(layerNameObject.key);

		// Runs on every bind, including recycled rows.
		sizeHelper.addView(nameView);
		thumbView.setImageBitmap(layerNameObject.bitmap);

		// Both branches set the background because a recycled row keeps whatever background the
		// previous item left.
		if (layerNameObject.indexed) {
			thumbView.setBackgroundResource(R.drawable.layer_element_image_bg);
		} else {
			thumbView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return rowView;
	}

}
