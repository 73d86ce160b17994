/*
 * Shows scenes as plain list rows by reusing the subcategory row layout and hiding its slider box,
 * double button, secondary button and checkbox box, which leaves an icon, a title and an activate
 * button. This setup is done once at inflation, so recycled rows only have their title and icon
 * rebound.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.IconResolver;

import com.obvavex.bmb.models.Scene;
import com.obvavex.bmb.widgets.DoubleMasterButton;
import com.obvavex.bmb.widgets.MasterButton;

import it.thinksimple.vitrumcloud.R;

public class SceneListAdapter extends BaseAdapter {

	private Context context;
	private Scene[] scenes;

	public SceneListAdapter(Context context, Scene[] scenes) {
		super();
		this.context = context;
		this.scenes = scenes;
	}

	@Override
	public int getCount() {
		// A null scenes array counts as an empty list.
		return scenes != null ? (scenes != null ? scenes.length : 0) : 0;
	}

	@Override
	public Scene getItem(int position) {
		// Positions past the end give null, and getItemId gives -1 for them.
		if (getCount() > position)
			return scenes[position];
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		if (getCount() > position)
			return position;
		else
			return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Scene scene = getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_subcategory, null);

			SceneHolder holder = new SceneHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.title = (TextView) convertView.findViewById(R.id.txt_subcategory);
			holder.sliderBox = (LinearLayout) convertView.findViewById(R.id.box_slider_tablet);
			holder.sliderBox.setVisibility(View.GONE);
			holder.doubleButton = (DoubleMasterButton) convertView.findViewById(R.id.btn_double_master);
			holder.doubleButton.setVisibility(View.GONE);
			holder.activateButton = (MasterButton) convertView.findViewById(R.id.btn_master);
			holder.activateButton.setText(R.string.scene_activate);
			holder.secondaryButton = (MasterButton) convertView.findViewById(R.id.btn_master_2);
			holder.secondaryButton.setVisibility(View.GONE);
			((RelativeLayout) convertView.findViewById(R.id.box)).setVisibility(View.GONE);
			convertView.setTag(holder);
		}

		SceneHolder holder = (SceneHolder) convertView.getTag();

		// If scene is null, the recycled row keeps its previous title and icon.
		if (scene != null) {
			holder.title.setText(scene.name);
			// The scene named "Home master OFF", matched ignoring case, gets the master icon;
			// every other scene gets the scene icon.
			if (scene.name.equalsIgnoreCase("Home master OFF"))
				holder.icon.setImageResource(IconResolver.getDrawableIdByName(context, "icon_master"));
			else
				holder.icon.setImageResource(IconResolver.getDrawableIdByName(context, "icon_scene"));
		}

		return convertView;
	}

	public class SceneHolder {
		public ImageView icon;
		public TextView title;
		public LinearLayout sliderBox;
		public DoubleMasterButton doubleButton;
		public MasterButton activateButton;
		public MasterButton secondaryButton;
	}

}
