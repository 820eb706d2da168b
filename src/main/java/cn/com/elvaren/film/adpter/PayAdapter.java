/*
 * Feeds an ExpandableListView with payment groups and payment methods. Each group row shows one
 * name from payList and a plus or minus icon that follows its expansion state. Every group has the
 * same children, one per PayType in payTypeList, because the child methods ignore groupPosition.
 * Child rows are inflated once per child position and cached in viewMap, so convertView is never
 * used for children and a cached row keeps whatever it was first bound with. typeKey is stored but
 * not read by any method here.
 */
package cn.com.elvaren.film.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elvaren.film.R;
import cn.com.elvaren.film.bean.PayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayAdapter extends BaseExpandableListAdapter{
	private List<String> payList;
	private Context cxt;
	private ArrayList<PayType> payTypeList;
	private String typeKey;
	/**
	 * Child rows keyed only by child position, so the cache is shared by every group and never
	 * cleared.
	 */
	private Map<Integer,View> viewMap = new HashMap<Integer,View>();
	public PayAdapter(Context cxt,
			List<String> payList,ArrayList<PayType> payTypeList,String typeKey){
		this.cxt = cxt;
		this.payList = payList;
		this.payTypeList = payTypeList;
		this.typeKey = typeKey;
	}
	/**
	 * Returns the whole payTypeList, not one element, whatever the positions are.
	 */
	public Object getChild(int groupPosition, int childPosition) {

            return payTypeList;
        }

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            		View convertView, ViewGroup parent) {
            // The child's data depends on childPosition alone; groupPosition plays no part.
            PayType c = payTypeList.get(childPosition);
    		View view = viewMap.get(childPosition);
    		// Only a cache miss inflates and binds a row, so a row built earlier is returned as it
    		// was first bound.
    		if(view==null){
    			view = LayoutInflater.from(cxt).inflate(R.layout.pay_type_children_item, null);
    			TextView title = (TextView) view.findViewById(R.id.pay_type_name);
    			TextView title1 = (TextView) view.findViewById(R.id.pay_name_a);
    			ImageView show_left = (ImageView) view.findViewById(R.id.show_left);
    			String type = c.getType();
    			String str = c.getName();
    			// The icon is chosen by exact, case-sensitive match on the type string, e.g.
    			// "filmcard" gets pay1, and any unlisted type falls through to ali. getType must
    			// not return null, or equals throws NullPointerException.
    			if(type.equals("bestpay")){
    				show_left.setBackgroundResource(R.drawable.pay3);
    			}else if(type.equals("filmcard")){
    				show_left.setBackgroundResource(R.drawable.pay1);
    			}else if(type.equals("rechargecard")){
    				show_left.setBackgroundResource(R.drawable.pay2);
    			}else if(type.equals("ivr_debit")){
    				show_left.setBackgroundResource(R.drawable.pay4);
    			}else if(type.equals("ivr_credit")){
    				show_left.setBackgroundResource(R.drawable.pay5);
    			}else if(type.equals("yiying")){
    				show_left.setBackgroundResource(R.drawable.pay2);
    				title1.setText(" 享VIP价");
    			}else{
    				show_left.setBackgroundResource(R.drawable.ali);
    			}
    			title.setText(str);
				viewMap.put(childPosition, view);
			}
    		return view;
        }

	/**
	 * Returns the same count for every group, since all groups share one child list.
	 */
	public int getChildrenCount(int groupPosition) {
	       return payTypeList.size();
	}

	public Object getGroup(int groupPosition) {
	       return payList;
	}

	public int getGroupCount() {
	       return payList.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String payName = payList.get(groupPosition);
        // Group rows do reuse convertView, which is why the text and the arrow icon are both reset
        // on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(cxt).inflate(R.layout.pay_type_list_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.pay_name);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.arrow);
        textView.setText(payName);
        if (isExpanded) { // ture is Expanded or false is not isExpanded

            imageView.setImageResource(R.drawable.minus_hover);

        } else {

            imageView.setImageResource(R.drawable.add_hover);

        }
        return convertView;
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
