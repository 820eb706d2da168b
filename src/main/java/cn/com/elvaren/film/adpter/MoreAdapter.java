/*
 * Shows the given names as more_item rows, row i with names[i]. getView reuses the convertView the
 * list passes back and only inflates when there is none, so the text is set again on every bind.
 */
package cn.com.elvaren.film.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.elvaren.film.R;

/**
 * One row per menu entry, showing its name.
 */
public class MoreAdapter extends BaseAdapter {
	private Context cxt;
	private String[] names;

	public MoreAdapter(Context cxt, String[] names) {
		this.cxt = cxt;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated with no parent, so the layout parameters of the XML root are not applied.
			view = LayoutInflater.from(cxt).inflate(R.layout.more_item, null);
		}
		TextView name = (TextView) view.findViewById(R.id.moreName);
		name.setText(names[position]);
		return view;
	}
}
