/*
 * Shows cinemas grouped by district in an expandable list and sends a tap on a cinema to a booking
 * screen. cinemaMap holds each district's cinemas under the district name from districtList, and
 * the group and child methods look the list up that way. The cinema type decides where a tap goes:
 * "0" leads to showings or films, "1" to vouchers, and any other value opens chooseTicketType,
 * whose dialog choice is kept in the shared index field. DataUtil reports whether the user came
 * from a hot film and stores the chosen cinema name.
 */
package cn.com.elvaren.film.adpter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elvaren.film.CertificateList;
import cn.com.elvaren.film.FilmListActivity;
import cn.com.elvaren.film.R;
import cn.com.elvaren.film.ShowListActivity;
import cn.com.elvaren.film.bean.Cinema;
import cn.com.elvaren.film.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DistrictListAdapter extends BaseExpandableListAdapter {

	private Context cxt;
	private List<String> districtList;
	private HashMap<String, ArrayList<Cinema>> cinemaMap;
	/**
	 * Holds the selected row of the ticket-type dialog. It starts at 0 and is never reset, so a
	 * later dialog opens with the last choice already selected, even for another cinema.
	 */
	private int index = 0;
	/**
	 * The film is passed on to the next screen only when DataUtil reports that the user came from
	 * a hot film.
	 */
	private String filmId;

	public DistrictListAdapter(Context cxt, List<String> districtList,
			HashMap<String, ArrayList<Cinema>> cinemaMap, String filmId) {
		this.cinemaMap = cinemaMap;
		this.districtList = districtList;
		this.cxt = cxt;
		this.filmId = filmId;
	}

	@Override
	public Cinema getChild(int groupPosition, int childPosition) {
		// Every name in districtList must have a list in cinemaMap. Otherwise get returns null and
		// this call throws a NullPointerException.
		return cinemaMap.get(districtList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup arg4) {
		final Cinema c = cinemaMap.get(districtList.get(groupPosition)).get(
				childPosition);
		View convertView = view;

		if (convertView == null)
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.cinema_list_item, null);
 
		TextView title = (TextView) convertView.findViewById(R.id.cinema_name);
		TextView show_left = (TextView) convertView.findViewById(R.id.show_left);
		TextView content = (TextView) convertView.findViewById(R.id.cinema_address);
		TextView type = (TextView) convertView.findViewById(R.id.cinema_type);
		
		
		// Types "0" and "1" get the single-mode labels. Any other value, null included, is shown
		// as supporting both.
		String cinemaType = "";
		if ("0".equals(c.getType()))
			cinemaType = "支持在线选座";
		else if ("1".equals(c.getType()))
			cinemaType = "支持购买通票";
		else 
			cinemaType = "支持在线选座和通票";
		
		type.setText("类型："+cinemaType);
		// A non-null count is shown as N场, and a count of exactly "0" is then replaced by 未知. A
		// null count leaves the view's existing text unchanged.
		if (c.getShowCount() != null)
			show_left.setText(c.getShowCount()+ "场");
		
		if ("0".equals(c.getShowCount()))
			show_left.setText("未知");
		
		title.setText(c.getName());
		content.setText(c.getAddress());

		// A new listener is attached on every bind so that it captures the cinema now shown in a
		// possibly recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("0".equals(c.getType())) {
					Intent in;
					// From a hot film, ShowListActivity gets filmId and from=cinema. Otherwise
					// FilmListActivity is opened without filmId.
					if (DataUtil.isFromHotFilm()) {
						in = new Intent(cxt, ShowListActivity.class);
						in.putExtra("filmId", filmId);
						in.putExtra("from", "cinema");
					} else {
						 in = new Intent(cxt, FilmListActivity.class);
					}
					
					in.putExtra("cinemaId", c.getId());
					in.putExtra("cinemaName", c.getName());
					// The cinema name is stored in DataUtil as well as in the extras before the
					// screen starts.
					DataUtil.setCinemaName(c.getName());
					cxt.startActivity(in);
				} else if ("1".equals(c.getType())) {
					Intent in = new Intent(cxt, CertificateList.class);
					in.putExtra("cinemaId", c.getId());
					in.putExtra("cinemaName", c.getName());
					DataUtil.setCinemaName(c.getName());
					cxt.startActivity(in);
				} else 
					chooseTicketType(c);
				
			}
		});


		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return cinemaMap.get(districtList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return districtList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return districtList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup arg3) {
		String districtName = districtList.get(groupPosition);

		View convertView = view;
		if (convertView == null)
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.district_list_item, null);

		TextView textView = (TextView) convertView
				.findViewById(R.id.district_name);
		TextView count = (TextView) convertView
				.findViewById(R.id.district_count);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.arrow);

		textView.setText(districtName);
		// The header count is the size of the district's cinema list, so three cinemas show as
		// (3家).
		count.setText("(" + cinemaMap.get(districtList.get(groupPosition)).size() + "家)");
		if (isExpanded)
			imageView.setImageResource(R.drawable.minus_hover);
		else
			imageView.setImageResource(R.drawable.add_hover);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}
	
	
	/**
	 * Only used for cinemas offering both types. Choice 0 opens FilmListActivity, and any other
	 * choice opens the cinema's vouchers in CertificateList, as for a voucher cinema. filmId is
	 * added only when coming from a hot film.
	 */
	public void chooseTicketType(final Cinema c) {
		final String[] nameArr = { "在线选座", "购买通票" };
		new AlertDialog.Builder(cxt)
				.setTitle("购票类型")
				.setIcon(R.drawable.tele_icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// index holds the value last set by the single-choice listener below. If
						// the user confirms without touching the list, it keeps the value left
						// over from an earlier dialog.
						if (index == 0) {
							final Intent in = new Intent(cxt, FilmListActivity.class);
							in.putExtra("cinemaId", c.getId());
							in.putExtra("cinemaName", c.getName());
							if (DataUtil.isFromHotFilm())
								in.putExtra("filmId", filmId);
							cxt.startActivity(in);
						} else {
							final Intent in = new Intent(cxt, CertificateList.class);
							in.putExtra("cinemaId", c.getId());
							in.putExtra("cinemaName", c.getName());
							DataUtil.setCinemaName(c.getName());
							if (DataUtil.isFromHotFilm())
								in.putExtra("filmId", filmId);
							cxt.startActivity(in);
						}
					}
				})
				.setSingleChoiceItems(nameArr, index,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// This listener only records the choice; navigation waits for the
								// positive button.
								index = which;
							}
						}).create().show();
	}

}
