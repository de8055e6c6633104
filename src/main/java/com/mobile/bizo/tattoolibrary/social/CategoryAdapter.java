/*
 * Fills a Spinner's dropdown with categories, each row showing the category name, a check mark on
 * the row that matches the spinner's current selection, and an icon that Picasso loads
 * asynchronously from a URL built by UsersContentDownloadingService. Only the dropdown rows use
 * the custom layout.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class CategoryAdapter
		extends ArrayAdapter<Category>
{
	private LayoutInflater inflater;
	private Spinner spinner;
	private Picasso picasso;

	public CategoryAdapter(Context context, int resource, List<Category> objects, Spinner spinner, Picasso picasso)
	{
		// The resource argument is ignored and android.R.layout.simple_spinner_item is always
		// passed, so the collapsed spinner shows the ArrayAdapter default text for the item.
		super(context, android.R.layout.simple_spinner_item, objects);
		this.inflater = LayoutInflater.from(context);
		this.spinner = spinner;
		this.picasso = picasso;
	}

	public final View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
			convertView = this.inflater.inflate(R.layout.users_content_category_dropdown_item, null);

		CheckedTextView text = (CheckedTextView)convertView.findViewById(R.id.usersContentCategory_text);
		ImageView image = (ImageView)convertView.findViewById(R.id.usersContentCategory_image);

		Category category = getItem(position);

		text.setText(category.getName());
		// The check mark is decided when the row is bound, by comparing the row position with the
		// spinner's selected position at that moment.
		text.setChecked(this.spinner.getSelectedItemPosition() == position);
		String iconUrl = UsersContentDownloadingService.getCategoryIconUrl((TattooLibraryApp)getContext().getApplicationContext(), category.getId());
		// Clearing the bitmap first keeps a reused row from showing the previous category's icon
		// until the new load lands. The tag groups these requests in Picasso.
		image.setImageBitmap(null);
		this.picasso.load(iconUrl).tag("UsersContentGallery").into(image);

		return convertView;
	}
}
