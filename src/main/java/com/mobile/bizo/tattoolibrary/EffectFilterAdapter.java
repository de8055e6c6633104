/*
 * Lists effect filters as rows whose height is half the list width, each showing the filter's name
 * resource fitted into at most two lines. Row views are recycled through a tag that holds the name
 * view, so findViewById runs only when a row is first inflated.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextFitter;

/**
 * Adapter for effect filter names.
 */
public final class EffectFilterAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	private int rowLayoutId;
	private TextFitter textFitter;
	
	public EffectFilterAdapter(Context context, TextFitter textFitter, EffectFilter[] filters) {
		this(context, R.layout.filters_row, textFitter, filters);
	}
	private EffectFilterAdapter(Context context, int rowLayoutId, TextFitter textFitter, EffectFilter[] filters) {
		super(context, rowLayoutId, filters);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rowLayoutId = rowLayoutId;
		this.textFitter = textFitter;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        TextFitTextView nameView;
        
        if(convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row layout params,
            // which the height change below reads and modifies.
            result = inflater.inflate(rowLayoutId, parent, false);
            nameView = (TextFitTextView)result.findViewById(R.id.filter_name);
            
            FilterViewHolder holder = new FilterViewHolder(nameView);
            
            result.setTag(holder);
        } else {
            result = convertView;
            
            FilterViewHolder holder = (FilterViewHolder)result.getTag();
            nameView = holder.nameView;
        }
        
        EffectFilter filter = (EffectFilter)getItem(position);

		int listWidth = parent.getWidth();
		
		ViewGroup.LayoutParams params = result.getLayoutParams();
		// Example: a 720-pixel-wide list gives 360-pixel rows; before the list has been laid out,
		// getWidth returns 0 and the row height becomes 0.
		params.height = (int)(0.5f * listWidth);
		result.setLayoutParams(params);
		
        nameView.setMaxLines(2);
        nameView.setText(filter.nameResId);
        textFitter.fitText(nameView);
        
        return result;
    }
}
