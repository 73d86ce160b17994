/*
 * Lists navigation entries, pairing each label with the icon resource at the same index. The
 * labels array alone sets the count, so icons must be at least as long as labels.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.thinksimple.vitrumcloud.R;

public class NavigationAdapter extends BaseAdapter {

	private final int[] icons;
	private String[] labels;
	private final Context context;

	public NavigationAdapter(Context context, String[] labels, int[] icons) {
		super();
		this.context = context;
		this.labels = labels;
		this.icons = icons;
	}

	/**
	 * Positions at or past the label count return 0 instead of an icon resource.
	 */
	public int getIcon(int position) {
		if (getCount() > position)
			return icons[position];
		else
			return 0;
	}

	@Override
	public int getCount() {
		// A null labels array counts as an empty list.
		return labels != null ? (labels != null ? labels.length : 0) : 0;
	}

	@Override
	public String getItem(int position) {
		if (getCount() > position)
			return labels[position];
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// Positions past the end get ID -1.
		if (getCount() > position)
			return position;
		else
			return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A holder is created only at inflation; recycled rows reuse the one in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_navigation, null);

			NavHolder holder = new NavHolder();
			holder.label = (TextView) convertView.findViewById(R.id.txt_description);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		}

		NavHolder holder = (NavHolder) convertView.getTag();

		String label = getItem(position);
		// Past the end, a recycled row keeps its earlier text and icon.
		if (label != null) {

			holder.label.setText(label);
			holder.icon.setImageResource(getIcon(position));
		}

		return convertView;
	}

	public class NavHolder {
		public TextView label;
		public ImageView icon;
	}

}
