/*
 * Backs a two-level expandable list of payment groups and their banks. Group titles come from
 * payList. A group whose title equals the literal "快捷支付" draws its children from myBank, and every
 * other group draws from otherBank. Child rows are built once per child position and kept in myMap
 * or otherMap. Group rows reuse convertView and are rebound on each call.
 */
package cn.com.elvaren.film.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elvaren.film.R;
import cn.com.elvaren.film.bean.Bank;
import cn.com.elvaren.film.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankAdapter extends BaseExpandableListAdapter {

	private Context cxt;
	private List<String> payList;
	private ArrayList<Bank> myBank;
	private ArrayList<Bank> otherBank;
	private AsyncImageLoader loader = new AsyncImageLoader();
	/**
	 * Each map keeps one inflated child row per child position, one map per bank list. A later
	 * call with the same position returns the stored row without binding it again.
	 */
	private Map<Integer, View> myMap = new HashMap<Integer, View>();
	private Map<Integer, View> otherMap = new HashMap<Integer, View>();

	public BankAdapter(Context cxt, List<String> payList,
			ArrayList<Bank> myBank, ArrayList<Bank> otherBank) {
		this.cxt = cxt;
		this.payList = payList;
		this.myBank = myBank;
		this.otherBank = otherBank;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole bank list rather than one Bank, with group 0 giving myBank.
		return groupPosition == 0 ? myBank : otherBank;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean arg2, View convertView, ViewGroup arg4) {
		Bank b = null;
		View view = null;
		// The title comparison picks both the list and the map. For example, a group titled "快捷支付"
		// with childPosition 2 reads myBank.get(2) and myMap.get(2).
		if (payList.get(groupPosition).equals("快捷支付")) {
			b = myBank.get(childPosition);
			view = myMap.get(childPosition);
		} else {
			b = otherBank.get(childPosition);
			view = otherMap.get(childPosition);
		}

		if (view == null) {
			view = LayoutInflater.from(cxt).inflate(
					R.layout.bank_children_item, null);
			final BankCache imageCache = new BankCache();
			imageCache.bank_icon = (ImageView) view
					.findViewById(R.id.show_left);

			// A null logo URL skips loading and leaves the icon as the layout defines it.
			if (b.getBanklogo() != null) {
				Bitmap imageDrawable = loader.loadDrawable(b.getBanklogo(),
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl, int arg1) {
								imageCache.bank_icon.setImageBitmap(imageDrawable);
							}
						}, -1);
				imageCache.bank_icon.setImageBitmap(imageDrawable);
			}
			imageCache.bankName = (TextView) view
					.findViewById(R.id.pay_type_name);
			imageCache.bankName.setText(b.getBankName());

			// Storage picks the map by group position, so group 0 goes to myMap and any other
			// group to otherMap.
			if (groupPosition == 0)
				myMap.put(childPosition, view);
			else
				otherMap.put(childPosition, view);

			view.setTag(imageCache);
		} else {
			final BankCache imageCache = (BankCache) view.getTag();
		}
		return view;
	}

	static class BankCache {
		ImageView bank_icon;
		TextView bankName;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same title test as getChildView, so the child count and the child lookups read
		// the same list.
		return payList.get(groupPosition).equals("快捷支付") ? myBank.size()
				: otherBank.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return payList;
	}

	@Override
	public int getGroupCount() {
		return payList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup arg3) {
		View view = convertView;

		if (view == null) {
			view = LayoutInflater.from(cxt).inflate(
					R.layout.bank_title_list_item, null);
		}

		// Every field is bound again here because convertView may be a row that was last shown for
		// another group.
		View icon_view = view.findViewById(R.id.banktitleicon);
		TextView bankType = (TextView) view.findViewById(R.id.bank_type);
		
		if (payList.get(groupPosition).equals("快捷支付"))
			icon_view.setBackgroundResource(R.drawable.my_bank);
		else 
			icon_view.setBackgroundResource(R.drawable.other_bank);
		
		bankType.setText(payList.get(groupPosition));

		ImageView img_view = (ImageView) view.findViewById(R.id.arrow);

		// The arrow shows minus_hover while the group is expanded and add_hover while it is
		// collapsed.
		if (isExpanded)
			img_view.setImageResource(R.drawable.minus_hover);
		else
			img_view.setImageResource(R.drawable.add_hover);

		return view;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

}
