/*
 * Feeds a paged drag-and-drop scroll grid with scene rows. setScenes wraps each Scene in a
 * SceneItem that remembers its original index, and the grid calls the ScrollGridAdapter methods
 * for page counts, row views and swaps. Each bound row wires its delete, edit and move buttons to
 * small listeners that call back into this adapter. A touch on the move button starts a drag and
 * highlights that button, and onItemDropped clears the highlight and reports the move. Row height
 * is measured from the first bound row that has one and is reused for later page views.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.IconResolver;

import com.obvavex.bmb.engine.SceneManager;
import com.obvavex.bmb.models.Scene;
import com.obvavex.bmb.widgets.MasterButton;
import com.obvavex.bmb.widgets.pageddragdropgrid.ScrollGrid;
import com.obvavex.bmb.widgets.pageddragdropgrid.ScrollGridAdapter;

import it.thinksimple.vitrumcloud.R;

public class SceneGridAdapter implements ScrollGridAdapter {
	
	/**
	 * Fixed at 1, so getPageCount yields one page per scene.
	 */
	private int columns = 1;
	private Context context; 
	private SceneItem[] items;
	ScrollGrid grid;
	/**
	 * Stays -1 until measureItem caches a size; as a layout height in createPageView, -1 equals
	 * MATCH_PARENT.
	 */
	private int itemHeight = -1;
	private int itemWidth = -1;
	/**
	 * Read directly by the delete, edit and select listeners; while it is null their clicks do
	 * nothing.
	 */
	protected SceneActionListener callback;
	/**
	 * Set by the move touch listener when a drag starts and un-highlighted in onItemDropped.
	 */
	MasterButton highlightedButton;

	/**
	 * sceneIndex is the position in the array given to setScenes and stays with the item through
	 * swaps, so it still identifies the scene after reordering.
	 */
	class SceneItem extends Scene {
		public int order;
		public int sceneIndex;
	}
	
	public interface SceneActionListener {
		void onDelete(String sceneName);
		void onSelect(String sceneName);
		void onItemMoved(int srIndex, int dstIndex);
	}
	
	public SceneGridAdapter(Context context, Scene[] scenes, ScrollGrid grid) {
		this.context = context;
		this.grid = grid;
		setScenes(scenes);
	}
	
	@Override
	public int getPageCount() {
		// With one column and 5 scenes this gives ceil(5.0 / 1) = 5 pages; an empty array still
		// reports 1 page.
		return (int) Math.max(1, Math.ceil(1.0f * items.length / getColumns()));		
	}
	
	/**
	 * IDs past the end give null, which makes bindItemView skip the row.
	 */
	protected Scene getScene(int sceneID) {							
		return sceneID < items.length ? items[sceneID] : null;
	}
	
	@Override
	public View createPageView(int screenID) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_scene, null);
		
		 RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.MATCH_PARENT, getItemHeight() );
		 view.setLayoutParams(layoutParams);
		 
		 bindItemView(screenID, view);
		 view.setClickable(true);
		view.setOnClickListener(new SceneSelectClickListener(this));
		
		return view;
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public int getSceneIndex(int sceneID) {
		// Maps a current array position back to the scene's original index.
		return getSceneItem(sceneID).sceneIndex;
	}
	
	@Override
	public int getColumns() {
		return columns;
	}
	
	public void setScenes(Scene[] scenes) {
		// Copies each scene's name and commands into a new SceneItem numbered by input order; the
		// grid is refreshed only when one was supplied.
		items = new SceneItem[scenes.length];
		for (int i = 0; i < scenes.length; i++) {
			SceneItem item = new SceneItem();
			item.name = scenes[i].name;
			item.sceneIndex = i;
			item.commands = scenes[i].commands;
			items[i] = item; 
		}
		if (grid != null)
			grid.refresh();
	}
	
	@Override
	public SceneItem getSceneItem(int index) {
		return items[index];
	}

	@Override
	public int getItemCount() {							
		return items.length;
	}

	@Override
	public void swapItems(int srIndex, int dstIndex) {
		// The scene manager's order is updated by name before the local swap, so both orders
		// change together.
		SceneManager.getExisting().swapSceneOrder(items[srIndex].name, items[dstIndex].name);
		SceneItem item = items[srIndex];
		items[srIndex] = items[dstIndex]; 
		items[dstIndex] = item;
	}

	@Override
	public void bindItemView(int sceneID, View itemView) {
		Scene scene = getScene(sceneID);
		
		if (scene != null) {
			ImageView img = (ImageView) itemView.findViewById(R.id.img_icon);
			
			img.setImageResource(IconResolver.getDrawableIdByName(img.getContext(), "icon_scene"));

			TextView text = (TextView) itemView.findViewById(R.id.txt_description);
			text.setText(scene.name);


			MasterButton button = (MasterButton) itemView.findViewById(R.id.btn_delete);
			// The tag is the SceneItem taken from items, which lets the move listener cast it back
			// to SceneItem.
			button.setTag(scene);
			button.setText(R.string.scene_list_item_delete);
			button.setOnClickListener(new SceneDeleteClickListener(this));

			button = (MasterButton) itemView.findViewById(R.id.btn_edit);
			button.setTag(scene);
			button.setText(R.string.scene_list_item_edit);
			button.setOnClickListener(new SceneEditClickListener(this));
			
			button = (MasterButton) itemView.findViewById(R.id.btn_move);
			button.setText(R.string.scene_list_item_move);
			button.setTag(scene);
			button.setOnTouchListener(new SceneMoveTouchListener(this, button));

			measureItem(itemView);
		}		
	}

	@Override
	public void onItemDropped(int index, int sceneIndex) {
		highlightedButton.setHighlight(false);
		// Searches for the array position that now holds the dropped sceneIndex; dstIndex stays -1
		// if none matches. For example, after items 0 and 2 are swapped, sceneIndex 0 is found at
		// position 2.
		int dstIndex = -1;
		for (int i = 0; i < items.length; i++)
			if (getSceneItem(i).sceneIndex == sceneIndex) {
				dstIndex = i;
				break;
			}
		if (callback != null)
			callback.onItemMoved(index, dstIndex);
	}
	
	// Caches the size of the first item that measures to a non-zero height
	private void measureItem(View view) {
		if (itemHeight == -1) {
			// measure(0, 0) passes unspecified specs and yields the wrapped size; a zero height
			// leaves the cache at -1, so the next bound row tries again.
			view.measure(0, 0);
			if (view.getMeasuredHeight() != 0) {
				itemHeight = view.getMeasuredHeight();
				itemWidth = view.getMeasuredWidth();
			}
		}
	}
	
	@Override
	public int getItemHeight() {
		return itemHeight;
	}

	public void setListener(SceneActionListener callback) {
		this.callback = callback;
	}
}
