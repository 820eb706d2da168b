/*
 * Loads the certificate list for the cinema id passed in the launching intent and shows it in a
 * ListView. onCreate reads that id and the cinema name held by DataUtil, then starts AsyncGetCers.
 * Its background step fills the shared cers field, and onPostExecute, back on the UI thread,
 * either shows a toast or builds the CerAdapter from that field.
 */
package cn.com.elvaren.film;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.adpter.CerAdapter;
import cn.com.elvaren.film.bean.Certificate;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;

import java.util.ArrayList;

public class CertificateList extends BaseActivity {
	private String cinemaId;
	private CerAdapter adapter;
	private ListView cerListView;
	private String cinemaName;
	private TextView title_txt;
	private ArrayList<Certificate> cers;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		// The id arrives as the string extra "cinemaId" and is passed unchanged to
		// ApiUtil.getCerList.
		cinemaId = getIntent().getStringExtra("cinemaId");
		cinemaName =DataUtil.getCinemaName();
		// The title is replaced only when DataUtil holds a name; otherwise the layout's own text
		// stays.
		if (cinemaName!=null) {
			title_txt.setText(cinemaName);
		}
		cerListView = (ListView) findViewById(R.id.cer_list);
		new AsyncGetCers().execute();
	}
	/**
	 * Must run after the task has assigned cers, since the adapter is built from that list.
	 */
	private void initListView() {
		adapter = new CerAdapter(cers, getContext());
		cerListView.setAdapter(adapter);
	}
	private class AsyncGetCers extends AsyncTask<String, Void, String> {
		private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getContext());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("数据查询中");
			pd.show();
		}
		@Override
		protected String doInBackground(String... params) {
			// Writes the activity field instead of returning the list. AsyncTask runs
			// onPostExecute after this step, so the field is set when it is read there. The
			// returned string is not used.
			cers = ApiUtil.getCerList(getContext(), cinemaId, null);
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// An empty list is reported with a failure toast instead of showing an empty list.
			if (cers.size() == 0)
				Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT)
						.show();
			else
				initListView();
		}
	}
	private Context getContext() {
		return this;
	}
}
