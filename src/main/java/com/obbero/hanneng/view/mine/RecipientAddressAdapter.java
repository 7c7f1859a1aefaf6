/*
 * Binds a list of address maps to rows that show a name, a phone and a joined address, and turns
 * taps into Handler messages that the owning screen acts on. The adapter never changes the list
 * itself. A delete only clears its own selection and reports the position, leaving removal and
 * refresh to the handler's owner. Which row shows as checked is held in checked, which all rows
 * share and which is applied again on every getView.
 */
package com.obbero.hanneng.view.mine;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbero.hanneng.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收货地址列表. The check box picks the address (FLAG_CHECKED), the delete button removes it
 * (FLAG_DELETE); both are reported to the screen's Handler with the row position in arg1.
 * Until one is picked, the server's default address is the checked one.
 */
public class RecipientAddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	private Handler handler;
	/**
	 * Index of the row the user picked, or -1 when none is picked; at -1 each row falls back to
	 * its default_address flag.
	 */
	private int checked = -1;

	public RecipientAddressAdapter(Context context, ArrayList<HashMap<String, String>> list, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recipient_address, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		holder.tv_name.setText(map.get("name"));
		holder.tv_phone.setText(map.get("phone"));
		// str keeps a missing part from printing as "null": province "A", no city and address "B"
		// give "AB".
		holder.tv_address.setText(str(map.get("province_name")) + str(map.get("city_name")) + str(map.get("address")));
		// Once a pick is made, exactly that row is checked: with checked 2, rows 0, 1 and 3 are
		// all cleared, even if one of them is the default.
		if (checked >= 0) {
			holder.cb.setChecked(checked == position);
		} else {
			holder.cb.setChecked("1".equals(map.get("default_address")));
		}
		// Listeners are set again on each bind because a recycled row may now show a different
		// position.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redrawing all rows unchecks the previous pick before the screen hears of the new
				// one.
				checked = position;
				notifyDataSetChanged();
				handler.obtainMessage(RecipientAddressActivity.FLAG_CHECKED, position, 0).sendToTarget();
			}
		});
		holder.tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a delete the later rows move up one place, so a kept index could mark the
				// wrong address; the selection falls back to the default flag instead.
				checked = -1;
				handler.obtainMessage(RecipientAddressActivity.FLAG_DELETE, position, 0).sendToTarget();
			}
		});
		return convertView;
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private class ViewHolder {
		TextView tv_name, tv_phone, tv_address, tv_del;
		CheckBox cb;
	}
}
