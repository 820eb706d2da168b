/*
 * Lists film showings, one row per Show, with time, language, and user and VIP prices, plus a
 * button that opens SeatSelectActivity. Prices come in as numeric strings and are divided by 100
 * and shown with two decimals and a 元 suffix. On click, the captured Show's details and the cinema
 * name from DataUtil are packed into Intent extras, including a bar-separated summary string.
 */
package cn.com.elvaren.film.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elvaren.film.R;
import cn.com.elvaren.film.SeatSelectActivity;
import cn.com.elvaren.film.bean.Show;
import cn.com.elvaren.film.util.DataUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 电影场次列表适配器
 *
 */
public class ShowListAdapter extends BaseAdapter {

	private Context cxt;
	private ArrayList<Show> showList;

	public ShowListAdapter(Context cxt, ArrayList<Show> showList) {
		this.cxt = cxt;
		this.showList = showList;
	}

	@Override
	public int getCount() {
		return showList.size();
	}

	@Override
	public Object getItem(int position) {
		return showList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Show show = showList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(R.layout.show_list_item,
					null);
		}
		((TextView) convertView.findViewById(R.id.show_time)).setText(show
				.getShowTime());
		((TextView) convertView.findViewById(R.id.show_version)).setText(show
				.getFilm().getFilmLanguage());
		
		// Example: "2550" parses to 2550.0, divides to 25.5, and displays as "25.50元". A null or
		// non-numeric price throws and breaks the row.
		String price = show.getPrice().getUserPrice();
		// HALF_UP rounds the double's exact binary value to two places, so "1999" still shows
		// 19.99.
		BigDecimal bd1 = new BigDecimal(Double.parseDouble(price)/100).setScale(2, BigDecimal.ROUND_HALF_UP);
		((TextView) convertView.findViewById(R.id.show_price)).setText(bd1+"元");
		
		String priceString = show.getPrice().getVIPPrice();
		BigDecimal bd = new BigDecimal(Double.parseDouble(priceString)/100).setScale(2, BigDecimal.ROUND_HALF_UP);
		((TextView) convertView.findViewById(R.id.show_vip_price)).setText(bd+"元");
		
		Button seat_btn = (Button)convertView.findViewById(R.id.seat_btn);
		// A new listener is set on every call, replacing the one from the row's previous use, so
		// the Show it captures always belongs to this position.
		seat_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt,SeatSelectActivity.class);
				// "from" tells the seat screen where it was opened from. The prices are passed as
				// the raw strings, not the divided display values.
				intent.putExtra("from", "showlist");
				intent.putExtra("ShowSeqNo", show.getShowSeqNo());
				intent.putExtra("payMoney", show.getPrice().getUserPrice());
				intent.putExtra("vipPayMoney", show.getPrice().getVIPPrice());
				intent.putExtra("filmName", show.getFilm().getName());
				intent.putExtra("filmTime", show.getFilm().getFilmTime());
				intent.putExtra("hallId", show.getHallId());
				intent.putExtra("hallName", show.getHallName());
				intent.putExtra("cinemaName", DataUtil.getCinemaName());
				// Builds cinema|film|hall|time|, replacing every space in filmTime with 日 and
				// ending with a bar; e.g. C, F, H and "x y" give "C|F|H|x日y|". A null filmTime
				// throws here.
				intent.putExtra("message", new StringBuilder().append(DataUtil.getCinemaName()).append("|").
						append(show.getFilm().getName()).append("|").append(show.getHallName()).append("|").
						append(show.getFilm().getFilmTime().replaceAll(" ", "日")).append("|").toString());
				cxt.startActivity(intent);
			}
		});
		return convertView;
	}

}
