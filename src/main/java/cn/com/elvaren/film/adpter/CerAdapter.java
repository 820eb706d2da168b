/*
 * Lists ticket vouchers (Certificate) for a cinema, one cer_item row each. A row shows the name, a
 * 3D or standard badge and the price in yuan, plus a button that starts the purchase flow. Rows
 * recycle convertView, so every field and the click listener are set again on each call.
 */
package cn.com.elvaren.film.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elvaren.film.BuyThroughTicket;
import cn.com.elvaren.film.LoginActivity;
import cn.com.elvaren.film.R;
import cn.com.elvaren.film.bean.Certificate;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CerAdapter extends BaseAdapter {

	private ArrayList<Certificate> cers;
	private Context cxt;
	public CerAdapter(ArrayList<Certificate> cers, Context cxt) {
		this.cers = cers;
		this.cxt = cxt;
	}

	@Override
	public int getCount() {
		return cers.size();
	}

	@Override
	public Object getItem(int arg0) {
		return cers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final Certificate cer = cers.get(position);
		View view = convertView;

		if (view == null)
			view = LayoutInflater.from(cxt).inflate(R.layout.cer_item, null);

		String cername = cer.getCertificateName();
		
		TextView cerType = (TextView) view.findViewById(R.id.cer_type);
		cerType.setText(cername);
		
		ImageView certype = (ImageView) view.findViewById(R.id.cer_img);
		// Only the exact version "3D" gets the td drawable. Any other value, null included, gets
		// sd.
		if ("3D".equals(cer.getVer()))
			certype.setBackgroundResource(R.drawable.td);
		else
			certype.setBackgroundResource(R.drawable.sd);
		
		// The price string is in hundredths, so "1999" becomes 19.99 as a double. new
		// BigDecimal(double) keeps the binary error of that double, and setScale(2, ROUND_HALF_UP)
		// rounds it back to 19.99 for display. A non-numeric string makes parseDouble throw.
		String s = cer.getPrice();
		BigDecimal   bd1   =   new   BigDecimal(Double.parseDouble(s)/100);   
		BigDecimal  price=bd1.setScale(2,BigDecimal.ROUND_HALF_UP); 
		
		TextView price_text = (TextView) view.findViewById(R.id.cer_price);
		price_text.setText(price+"元");
		
		Button cer_btn = (Button) view.findViewById(R.id.cer_btn);
		// The listener is replaced on each bind so that it captures the certificate now shown in a
		// possibly recycled row.
		cer_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  = null;
				// Logged-in users go to BuyThroughTicket and others to LoginActivity. Both intents
				// carry the same extras, with price passed as the raw hundredths string.
				if (DataUtil.isLogin)
					intent = new Intent(cxt, BuyThroughTicket.class);
				else
					intent = new Intent(cxt, LoginActivity.class);
				
				intent.putExtra("fromactivity", "cert");
				intent.putExtra("cinemaId", cer.getCinemaId());
				LogUtil.i("cerid -->" + cer.getCerId());
				intent.putExtra("cerId", cer.getCerId());
				intent.putExtra("price", cer.getPrice());
				// cerInfo joins the name and version with no separator, so the version text such
				// as "3D" follows the name directly.
				intent.putExtra("cerInfo", cer.getCertificateName()+cer.getVer());
				cxt.startActivity(intent);
			}
		});
		return view;
	}

}
