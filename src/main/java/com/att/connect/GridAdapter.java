/*
 * Binds GridItem entries to grid rows, each showing a square thumbnail loaded by Picasso with an
 * optional text label over it. Rows are recycled with a ViewHolder kept in the row's tag. Each
 * bind also stores the item's value on the holder, so code holding the row can read it back.
 */
package com.att.connect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public final class GridAdapter extends ArrayAdapter<GridAdapter.GridItem> {

	private Context context;
	private List<GridItem> items;
	private int layoutRes = R.layout.row_grid;

	public GridAdapter(Context context, List<GridItem> items) {
		super(context, R.layout.row_grid, items);
		this.context = context;
		this.items = items;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// A new row is inflated and its views are looked up once; a recycled row reuses the holder
		// stored in its tag.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutRes, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) row.findViewById(R.id.text);
			holder.imageView = (ImageView) row.findViewById(R.id.image);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		GridItem item = items.get(position);
		// A null label hides the whole overlay; a non-null label sets the text and shows the
		// overlay again.
		if (item.label != null) {
			holder.titleView.setText(item.label);
			// a recycled row may have had its overlay hidden
			row.findViewById(R.id.image_text_overlay).setVisibility(View.VISIBLE);
		} else {
			row.findViewById(R.id.image_text_overlay).setVisibility(View.GONE);
		}
		holder.value = item.value;
        // The thumbnail is resized to a square of thumb_size pixels on each side and
        // center-cropped, whatever shape the source image has.
        int width = context.getResources().getDimensionPixelSize(R.dimen.thumb_size);

		Picasso.with(context).load(item.imageUrl).resize(width, width).centerCrop().into(holder.imageView, null);
		return row;
	}

	public static final class GridItem {

		public String imageUrl;
		String label;
		String value;

		public GridItem(String value, String imageUrl, String label) {
			this.imageUrl = imageUrl;
			this.label = label;
			this.value = value;
		}
	}

	public static final class ViewHolder {

		TextView titleView;
		ImageView imageView;
		public String value;

		public final String getText() {
			return titleView.getText().toString();
		}
	}
}
