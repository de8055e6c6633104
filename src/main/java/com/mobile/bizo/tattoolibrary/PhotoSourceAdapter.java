/*
 * Shows each photo source option as a row with the option's icon and its name on a single line,
 * with every row set to 50 dp tall.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mobile.bizo.common.Util;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.TextFitTextView;

import java.util.List;

public final class PhotoSourceAdapter extends ArrayAdapter<PhotoSourceOption> {
    public PhotoSourceAdapter(Context context, List<PhotoSourceOption> options) {
        // The layout id passed up is 0 because getView below builds every row from its own layout
        // and never uses the base class's default row.
        super(context, 0, options);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so any recycled convertView is discarded.
        convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.create_tattoo_chooser_item, parent, false);
        ImageView icon = (ImageView)convertView.findViewById(R.id.createTattooChooserItem_icon);
        TextFitTextView textView = (TextFitTextView)convertView.findViewById(R.id.createTattooChooserItem_name);
        PhotoSourceOption item = this.getItem(position);
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        // Params can be null when no parent supplied them; the row then keeps its natural height.
        if(layoutParams != null) {
            layoutParams.height = (int)Util.pxFromDp(this.getContext(), 50.0F);
            convertView.setLayoutParams(layoutParams);
        }

        icon.setImageDrawable(item.getIcon());
        textView.setMaxLines(1);
        textView.setFitOnlyHeight(true);
        textView.setText(item.getName());
        return convertView;
    }
}
