/*
 * Collects invoice details and returns them to the caller. Two option grids, one for type and one
 * for content, each keep a selected index that starts at the first option; the title is typed in a
 * text field. The confirm text rejects a blank title, otherwise returns RESULT_OK and closes. The
 * back icon closes without setting a result.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.HashMap;

/**
 * 发票信息: type (个人/单位), title and content, handed back to checkout as "data" with the keys
 * type, title and content.
 */
public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Grid contents; each adapter's selected index points into one of these arrays.
	 */
	private static final String[] TYPES = { "个人", "单位" };
	private static final String[] CONTENTS = { "明细", "办公用品", "电子产品" };

	private OptionAdapter typeAdapter, contentAdapter;
	private EditText et_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_info);
		initTitle(true, true, false, false, true, R.drawable.back_btn, "发票信息", -1, "", "确定");
		et_name = (EditText) findViewById(R.id.et_company_or_personal_name);
		// Each adapter attaches itself to its grid, as both adapter and click listener, in its
		// constructor.
		typeAdapter = new OptionAdapter(TYPES, (GridView) findViewById(R.id.gridView1));
		contentAdapter = new OptionAdapter(CONTENTS, (GridView) findViewById(R.id.gridView2));
		left_iv.setOnClickListener(this);
		right_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_tv:
			// Trimmed, so a title of only spaces counts as empty.
			String title = et_name.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				ToastUtil.makeShortText(this, "请输入发票抬头");
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			// Untouched grids keep index 0, giving 个人 and 明细.
			map.put("type", TYPES[typeAdapter.selected]);
			map.put("title", title);
			map.put("content", CONTENTS[contentAdapter.selected]);
			// HashMap is Serializable, so it goes into the intent as a serializable extra.
			setResult(RESULT_OK, new Intent().putExtra("data", map));
			finish();
			break;
		}
	}

	/** One option per cell; the chosen one is framed red. */
	private class OptionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private String[] options;
		/**
		 * Index of the chosen option: 0 by default, changed only by onItemClick.
		 */
		int selected;

		OptionAdapter(String[] options, GridView grid) {
			this.options = options;
			grid.setAdapter(this);
			grid.setOnItemClickListener(this);
		}

		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public Object getItem(int position) {
			return options[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; a new one is inflated only when none is passed in.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.invoice_info_gridview_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
			tv.setText(options[position]);
			// Set for every cell, selected or not, because a recycled view would otherwise keep
			// its old frame.
			tv.setBackgroundResource(position == selected ? R.drawable.red_kuang : R.drawable.gray_kuang);
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selected = position;
			// Redraws every cell so the previous choice loses its red frame.
			notifyDataSetChanged();
		}
	}
}
