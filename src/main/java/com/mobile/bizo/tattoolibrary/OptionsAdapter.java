/*
 * List adapter that builds option rows of three kinds, chosen by each element's layoutType: upper
 * and lower rows with a fitted label, an icon and a "new" badge, and thin separator rows. A
 * recycled view is reused only when the OptionViewHolder in its tag has the same layout type;
 * otherwise a fresh row is inflated from that type's layoutResId. Row heights are derived from the
 * parent's width.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextFitter;

import java.util.List;

public final class OptionsAdapter extends ArrayAdapter<OptionElement> {
	private LayoutInflater inflater;
	private TextFitter fitter;
	
	public OptionsAdapter(Context context, TextFitter fitter,
			List<OptionElement> items) {
		this(context, R.layout.options_upper_row, fitter, items);
	}
	
	private OptionsAdapter(Context context, int textViewResourceId,
			TextFitter fitter, List<OptionElement> items) {
		super(context, textViewResourceId, items);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fitter = fitter;
	}
	
	@Override
    public int getViewTypeCount() {
        // Three row kinds: upper, lower and separator; each layoutType.typeId must lie between 0
        // and 2, as ListView requires of getItemViewType.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
    	OptionElement option = getItem(position);
        return option.layoutType.typeId;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OptionElement option = getItem(position);
		View rowView;
		
		if(option.layoutType == OptionElement.LayoutType.LOWER_ROW || option.layoutType == OptionElement.LayoutType.UPPER_ROW) {
			TextFitTextView textView;
			ImageView imageView;
			ImageView newImageView;
			
			// A recycled row is reused only when its holder's type equals this element's type;
			// otherwise a new row is inflated and tagged. The tag must be an OptionViewHolder, or
			// the cast fails.
			if (convertView == null
					|| ((OptionViewHolder) convertView.getTag()).layoutType != option.layoutType) {
				rowView = inflater.inflate(option.layoutType.layoutResId, parent, false);
				textView = (TextFitTextView) rowView.findViewById(R.id.option_name);
				imageView = (ImageView) rowView.findViewById(R.id.option_icon);
				newImageView = (ImageView) rowView.findViewById(R.id.option_new);
				
				rowView.setTag(new OptionViewHolder(textView, imageView, newImageView, option.layoutType));
			} else {
				rowView = convertView;
				OptionViewHolder holder = (OptionViewHolder) rowView.getTag();
				textView = holder.nameView;
				imageView = holder.iconView;
				newImageView = holder.newBadgeView;
			}
			
			int parentWidth = parent.getWidth();
			
			ViewGroup.LayoutParams params = rowView.getLayoutParams();
	        // Row height is 40% of the parent width; for example, a 1000-pixel-wide list gives
	        // 400-pixel rows. Before the parent is laid out, its width is 0, and so is the row
	        // height.
	        params.height = (int) (parentWidth * 0.4f);
	        rowView.setLayoutParams(params);
			
			textView.setText(option.labelResId);
			textView.setMaxLines(2);
			
			fitter.fitText(textView);
			
			// The badge shows only for enabled options whose UsageManager usage count is still 0.
			boolean showNewBadge = option.enabled && UsageManager.getOptionUsageCount(getContext(), option.optionType) == 0;
			
			// A layout without an option_new view leaves newImageView null, so the badge step is
			// skipped.
			if(newImageView != null) newImageView.setVisibility(showNewBadge ? View.VISIBLE : View.GONE);
			
			imageView.setImageResource(option.iconResId);
		} else if(option.layoutType == OptionElement.LayoutType.SEPARATOR) {
			View separatorView;
			
			if (convertView == null
					|| ((OptionViewHolder) convertView.getTag()).layoutType != option.layoutType) {
				rowView = inflater.inflate(option.layoutType.layoutResId, parent, false);
				separatorView = rowView.findViewById(R.id.option_separator);
				
				rowView.setTag(new OptionViewHolder(separatorView));
			} else {
				rowView = convertView;
				OptionViewHolder holder = (OptionViewHolder) rowView.getTag();
				separatorView = holder.separatorView;
			}
			int parentWidth = parent.getWidth();
			
			ViewGroup.LayoutParams params = rowView.getLayoutParams();
	        // Separators are 10% of the parent width, for example 100 pixels for a 1000-pixel
	        // list.
	        params.height = (int) (parentWidth * 0.1f);
	        
	        rowView.setLayoutParams(params);
		} else {
			// Any other layout type is rejected with an exception.
			throw new IllegalArgumentException("LayoutType " + option.layoutType + " is unsupported");
		}
		
		return rowView;
	}

}
