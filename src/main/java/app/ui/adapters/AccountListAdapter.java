/*
 * Shows an Accounts array as list rows and forwards row actions to an AccountActionListener.
 * getView inflates item_account only for new views and caches their widgets in a holder on the
 * view's tag. Every bind then attaches click and long-click listeners that carry the row position
 * and call onValueChanged and onOpen on the listener given to setListener. setAccounts swaps the
 * data and redraws.
 */
package app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.IconResolver;

import com.obvavex.bmb.engine.model.Account;
import com.obvavex.bmb.models.Accounts;

import it.thinksimple.vitrumcloud.R;

public class AccountListAdapter extends BaseAdapter {
	

	public class AccountViewHolder {
		public TextView roomName;
		public TextView bigmasterId;
		public ImageView icon;
		public AppCompatImageButton button;
	}

	private final Context context;
	private Accounts accounts;
	/**
	 * Package-visible so the click listener classes can read it; null until setListener is called,
	 * and they skip the call then.
	 */
	AccountActionListener listener;

	public AccountListAdapter(Context context, Accounts accounts) {
		this.context = context;
		this.accounts = accounts;
	}
	
	public void setListener(AccountActionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		// A null Accounts or a null array both give zero rows.
		return accounts!=null && accounts.accounts!=null ? accounts.accounts.length : 0;
	}

	@Override
	public Account getItem(int position) {
		// A position at or past the count yields null rather than an exception.
		return getCount()>position ? accounts.accounts[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return getCount()>position ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account, null);
			AccountViewHolder holderItem = new AccountViewHolder();
			holderItem.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holderItem.roomName = (TextView) convertView.findViewById(R.id.txt_room_name);
			holderItem.bigmasterId = (TextView) convertView.findViewById(R.id.txt_bigmaster_id);
			int buttonReleasedRid = IconResolver.getDrawableIdByName(context, "button_open_released");
			int buttonPressedRid = IconResolver.getDrawableIdByName(context, "button_open_pressed");
			holderItem.button = (AppCompatImageButton) convertView.findViewById(R.id.btn_value);
			holderItem.button.setImageResource(buttonReleasedRid);
			// Bound once per inflated view because it refers only to the holder, not to a
			// position, so recycling keeps it valid.
			holderItem.button.setOnTouchListener(new ImageTouchListener(this, holderItem, buttonPressedRid, buttonReleasedRid));
			convertView.setTag(holderItem);
		}
	    AccountViewHolder holder = (AccountViewHolder) convertView.getTag();
		Account account = getItem(position);
		if (account != null) {
			holder.roomName.setText(account.name);
			// Non-demo rows show two lines, e.g. the username, then rcId 12 and roomId 3 as 12-3.
			String details = account.demo ? "Demo room" : account.username + "\n" + account.rcId + "-" + account.roomId;
			holder.bigmasterId.setText(details);
			// We need to set the callback for this very row only
			View.OnClickListener btnClickListener = new ItemClickListener(this, position);
			// A recycled view still holds the listener for its previous position, so it is
			// replaced here.
			holder.button.setOnClickListener(btnClickListener);
			int iconRid = IconResolver.getDrawableIdByName(context, account.iconName);
			holder.icon.setImageResource(iconRid);
		}
		convertView.setOnLongClickListener(new ItemLongClickListener(this, position));
		return convertView;
	}
	
	
	public void setAccounts(Accounts accounts) {
		this.accounts = accounts;
		notifyDataSetChanged();
	}

	public interface AccountActionListener {
		public void onValueChanged(int position);
		public void onOpen(int position);
	}

}
