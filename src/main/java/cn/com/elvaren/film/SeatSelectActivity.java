/*
 * Shows a seat map for a show or an activity as a grid the user taps to pick seats, then either
 * passes the picks to the login or order screens or locks them on the server. The 'from' extra
 * picks the mode: 'showlist' loads the map by show sequence number and allows five seats, and
 * 'activity' loads it by activity id and allows the intent's count. AsyncGetSeat makes every
 * network call. Its onPostExecute reads httpType to tell a map load (0) from a lock (1), and
 * results come back through the seats field and DataUtil. Picks live in selectedKeys, for order,
 * and selectedSeat, for lookup, both keyed 'rowIndex_columnIndex'.
 */
package cn.com.elvaren.film;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.bean.Seat;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ExceptionUtil;
import cn.com.elvaren.film.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选座
 * 
 */
public class SeatSelectActivity extends BaseActivity {
	private String showSeqNo ;
	private String filmName ;
	private String hallName ;
	private String price ;
	private String vipPrice;
	private String filmTime ;
	private String maxCount;
	private String message ;
	/**
	 * Seat map keyed 'rowIndex_columnIndex' and filled by AsyncGetSeat; it is null until a load
	 * finishes, and stays null when the fetch returns nothing.
	 */
	private HashMap<String,Seat> seats = null ;
	private HorizontalScrollView scroll = null;
	private Button confirmButton ;
	/**
	 * Maps each picked key to its Seat, while selectedKeys keeps the same keys in tap order; that
	 * order sets the order of getSeatList and of the on-screen text, so both must change together.
	 */
	private HashMap<String,Seat> selectedSeat = new HashMap<String,Seat>() ;
	private ArrayList<String> selectedKeys = new ArrayList<String>() ;
	private TextView selectedSeats ;
	private int colMax ;//当前选择最大栏数
	private int colMin ;//当前选择最小栏数
	/**
	 * Largest selection size at which one more seat may still be added, since a tap is refused
	 * once selectedKeys.size() > count; 4 allows five seats, and activity mode sets it to the
	 * intent's count minus 1.
	 */
	private int count = 4;
	private int httpType = 0 ;   //访问类型：0:获取座位图    1:锁座
	/**
	 * Row picked in choosePayType's list, 0 for the first entry; it keeps its value between
	 * openings of the dialog.
	 */
	private int index = 0 ;
	private String from ;//上级界面
	private JSONObject order ;
	private TextView topTitle;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat);
        initScreen() ;
    }
    
	/**
	 * Reads the show details from the intent, wires the confirm button and starts the seat-map
	 * load for the mode named by the 'from' extra, which must be present; any value other than
	 * 'showlist' or 'activity' starts no load.
	 */
	private void initScreen() {
		Intent intent = getIntent() ;
		showSeqNo = intent.getStringExtra("ShowSeqNo") ;
		filmName = intent.getStringExtra("filmName") ;
		hallName = intent.getStringExtra("hallName") ;
		price = intent.getStringExtra("payMoney") ;
		vipPrice = intent.getStringExtra("vipPayMoney") ;
		filmTime = intent.getStringExtra("filmTime") ;
		message = intent.getStringExtra("message") ;
		topTitle = (TextView) this.findViewById(R.id.titie_txt) ;
		topTitle.setText(filmName) ;
		topTitle.setFocusableInTouchMode(false) ;
		topTitle.setFocusable(false) ;
		scroll = (HorizontalScrollView) this.findViewById(R.id.scrollview) ;
		confirmButton = (Button) this.findViewById(R.id.confirmButton) ;
		confirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no seat picked, only a toast is shown.
				if(selectedKeys.size()>0){
					if(from.equals("activity")){ //活动选座支付
						String actId = JSONUtil.getProperty(DataUtil.getActivity(), "ACT_ID");
						String userPhone = JSONUtil.getProperty(DataUtil.getActivityUser(), "USERPHONE") ;
						// If fewer seats were picked than the activity allows, the user is asked
						// before locking; for example, count 3 with 1 picked asks about 2 seats,
						// and the dialog's yes sends the same lock request.
						if(selectedKeys.size() < Integer.parseInt(getIntent().getStringExtra("count"))){
							int i = Integer.parseInt(getIntent().getStringExtra("count")) - selectedKeys.size() ;
							String msg = "您尚有" + i+"个座位未抢，是否放弃" ;
							showDialog(msg) ;
						}else{
							new AsyncGetSeat().execute(new String[] {"lockFreeSeat",actId,userPhone,getSeatList()});//锁座
							httpType = 1 ;
						}
					}else{//订单支付
						// Both branches pass the same extras; a user who is not logged in goes
						// through LoginActivity first, tagged with fromactivity 'seat'.
						if(!DataUtil.isLogin){
							Intent intentTo = new Intent(getContext(), LoginActivity.class);
							intentTo.putExtra("showSeqNo", showSeqNo);
							intentTo.putExtra("seatList", getSeatList());
							intentTo.putExtra("message", message);
							intentTo.putExtra("price", price);
							intentTo.putExtra("vipPrice", vipPrice);
							intentTo.putExtra("hallName", hallName);
							intentTo.putExtra("filmName", filmName);
							intentTo.putExtra("filmTime", filmTime);
							intentTo.putExtra("selectSeats", selectedSeats.getText());
							intentTo.putExtra("selectNum", selectedKeys.size());
							intentTo.putExtra("fromactivity", "seat");
							startActivity(intentTo) ;
						}else{
							Intent intentTo = new Intent(getContext(), GenOrderActivity.class);
							intentTo.putExtra("showSeqNo", showSeqNo);
							intentTo.putExtra("seatList", getSeatList());
							intentTo.putExtra("message", message);
							intentTo.putExtra("price", price);
							intentTo.putExtra("vipPrice", vipPrice);
							intentTo.putExtra("hallName", hallName);
							intentTo.putExtra("filmName", filmName);
							intentTo.putExtra("filmTime", filmTime);
							intentTo.putExtra("selectSeats", selectedSeats.getText());
							intentTo.putExtra("selectNum", selectedKeys.size());
							intentTo.putExtra("fromactivity", "seat");
							startActivity(intentTo) ;
						}
					}
				}else{
					Toast.makeText(getContext(), getResources().getString(R.string.wrong_ticket), Toast.LENGTH_LONG).show() ;
				}
			}
		});
		selectedSeats = (TextView) this.findViewById(R.id.selectedSeats) ;
		from = intent.getStringExtra("from") ;
		if(from.equals("showlist")){
			httpType = 0 ;
			selectedSeats.setText("您最多可选5个座位") ;
			//获得座位图
			new AsyncGetSeat().execute(new String[] {showSeqNo});
		}else if(from.equals("activity")){
			httpType = 0 ;
			maxCount = getIntent().getStringExtra("count") ;
			selectedSeats.setText("您最多可选" + maxCount + "个座位") ;
			// Minus one because addOrDelSeat refuses a tap only when the size already exceeds
			// count; an intent count of 3 gives 2 here and at most three seats.
			count = Integer.parseInt(getIntent().getStringExtra("count")) - 1 ;
			new AsyncGetSeat().execute(new String[] {"activity",getIntent().getStringExtra("actId")});//获取座位图
		}
	}
	
	/**
	 * Joins the picked seats in tap order with '|': 'row:column' per seat in showlist mode, so two
	 * seats in row 5, columns 7 and 8, give '5:7|5:8', or seat ids in activity mode; it returns an
	 * empty string when nothing is picked.
	 */
	public String getSeatList(){
		int size = selectedKeys.size() ;
		StringBuffer sb = new StringBuffer() ;
		String selectedKey ;
		Seat s ;
		for(int i=0;i<size;i++){
			selectedKey = selectedKeys.get(i) ;
			s = selectedSeat.get(selectedKey) ;
			if (from.equals("showlist")){
				sb.append(s.getRowId()) ;
				sb.append(":");
				sb.append(s.getColumnId());
			}else if(from.equals("activity")){
				sb.append(s.getSeatId()) ;
			}
			if(i != size-1){
				sb.append("|") ;
			}
		}
		return sb.toString() ;
	}
	
	/**
	 * Builds the grid from DataUtil's max row and column, both bounds inclusive, so a max of 9
	 * gives ten rows or columns. Each TableRow holds a row label at index 0 and the cell for
	 * column x at x+1, and the table then goes into the horizontal scroll view; it runs only after
	 * seats has loaded.
	 */
	public void initSeat(){
		TableLayout tableLayout = new TableLayout(getContext()) ;
		tableLayout.setStretchAllColumns(true) ;
		int rows = DataUtil.getMaxRow() ;
		int cols = DataUtil.getMaxColumn() ;
		LinearLayout.LayoutParams params ;
		TableRow row ;
		TextView rowNum ;
    	for(int i=0;i<=rows;i++){
    		row = new TableRow(getContext()) ;
    		rowNum = new TextView(getContext()) ;
    		LinearLayout.LayoutParams lparms = new LinearLayout.LayoutParams(50, 50) ;
    		lparms.setMargins(20, 20, 10, 10);
    		String rowNo = getRow(i, cols) ;
    		// A row with no seat keeps an empty, unstyled label, so the columns still line up.
    		if (!"-1".equals(rowNo)){
        		rowNum.setText(rowNo) ;
        		rowNum.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.row_bg)) ;
        		rowNum.setGravity(Gravity.CENTER) ;
        		rowNum.setTextColor(Color.WHITE) ;
        		rowNum.setPadding(3, 0, 3, 0) ;
        		rowNum.setTextSize(14) ;
    		}
    		row.addView(rowNum,0) ;
    		for(int x=0;x<=cols;x++){
	    		View view = getView(i,x) ;
				row.addView(view, x+1);
    		}
    		tableLayout.addView(row);
    	}
    	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	tableLayout.setPadding(10, 10, 0, 0);
    	scroll.addView(tableLayout,params);
	}
	
	public Context getContext(){
		return this ;
	}
	
	/**
	 * Cell for grid row x and column y: an empty TextView where no seat exists, a sold-style
	 * button for any status other than '0', and a tappable empty-seat button for status '0'. The
	 * key is looked up in seats only after DataUtil's key list contains it.
	 */
	public View getView(final int x,final int y) {
		LinearLayout l = new LinearLayout(getContext()) ;
		String key = String.valueOf(x)+"_"+String.valueOf(y) ;
		ArrayList<String> keys = DataUtil.getKeyList() ;
		Seat s = null ;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    params.setMargins(5, 5, 0, 0);
	    if(keys.contains(key)){
	    	s = seats.get(key) ;
	    }
		View b ;
	    if (s != null){
		    b = new ImageButton(getContext()) ;
			if("0".equals(s.getStatusType())){
	        	b.setBackgroundResource(R.drawable.seat_empty) ;
				b.setOnClickListener(new OnClickListener() {
    				public void onClick(View v) {
    					// A flag of 0 means the seat was added; 1 means it was removed or refused
    					// for passing the limit, so the icon goes back to empty in both of those
    					// cases.
    					int flag = addOrDelSeat(x,y) ;
    					if(flag==0){//新选择
    						v.setBackgroundResource(R.drawable.seat_mine);
    					}else if(flag==1){//取消选择或超过选择数目
    						v.setBackgroundResource(R.drawable.seat_empty) ;
    					}
    				}
				});
			}else{
	        	b.setBackgroundResource(R.drawable.seat_saled) ;
			}
		}else{
			b = new TextView(getContext()) ;
		}
		l.addView(b, params) ;
		return l ;
	}
	
	/**
	 * Label for grid row rowNum: the rowId of the last seat found while scanning columns 0 through
	 * colunms, or '-1' when the row has no seat.
	 */
	public String getRow(int rowNum,int colunms){
		String row = "-1" ;
		for(int i=0;i<=colunms;i++){
			String key = String.valueOf(rowNum)+"_"+String.valueOf(i) ;
			ArrayList<String> keys = DataUtil.getKeyList() ;
		    if(keys.contains(key)){
		    	Seat s = seats.get(key) ;
		    	row = s.getRowId() ;
		    	
		    }
		}
		return row ;
	}
	
	/**
	 * Toggles the seat at key 'row_col' and refreshes the selection text. colMin and colMax follow
	 * the span of picked columns: they widen only when a new seat sits just past an edge and
	 * narrow only when an edge seat is removed, and the first pick sets both to its column.
	 */
	public int addOrDelSeat(int rowNum,int columnNum){
		//新选择座位  返回0
		//取消选择座位或超过选择数目  返回1
		int flag = 0;//0:新选择  1:取消选择或超出选择数目
		String key = String.valueOf(rowNum)+"_"+String.valueOf(columnNum);
		if(selectedKeys.contains(key)){
			if(columnNum == colMax){
				colMax = columnNum-1;
			}else if(columnNum == colMin){
				colMin = columnNum+1 ;
			}
			selectedKeys.remove(key) ;
			selectedSeat.remove(key) ;
			selectedSeats.setText(getSelectedString(selectedKeys));
			flag = 1 ;
		}else{
			if(selectedKeys.size()>0){
				if(columnNum == colMax+1){
					colMax = columnNum;
				}else if(columnNum == colMin-1){
					colMin = columnNum ;
				}
			}else{
				colMin = columnNum ;
				colMax = columnNum ;
			}
			// With count 4 and five seats picked, a sixth tap shows a toast and returns 1 without
			// adding the seat.
			if(selectedKeys.size() > count){
				if(from.equals("activity")){
					Toast.makeText(getContext(), "您最多可选"+maxCount+"个座位", Toast.LENGTH_SHORT).show() ;
				}else{
				    Toast.makeText(getContext(), R.string.seat_msg3, Toast.LENGTH_SHORT).show() ;
				}
			    flag = 1 ;
			}else{
				selectedKeys.add(key) ;
				selectedSeat.put(key, seats.get(key)) ;
			    selectedSeats.setText(getSelectedString(selectedKeys));
			}
		}
		return flag ;
	}

	/**
	 * Builds the label under the map from the selectedKeys and selectedSeat fields, such as '5排7座;
	 * 5排8座' for two seats in row 5.
	 */
	private CharSequence getSelectedString(ArrayList<String> selectedKeys2) {
		int size = selectedKeys.size() ;
		StringBuffer sb = new StringBuffer() ;
		String selectedKey ;
		Seat s ;
		for(int i=0;i<size;i++){
			selectedKey = selectedKeys.get(i) ;
			s = selectedSeat.get(selectedKey) ;
			sb.append(s.getRowId()) ;
			sb.append("排") ;
			sb.append(s.getColumnId()) ;
			sb.append("座") ;
			if(i != size-1){
				sb.append("; ") ;
			}
		}
		return sb.toString() ;
	}
	
	@Override
	protected void onPause() {
		super.onPause() ;
	}
	
	@Override
	protected void onResume() {
    	// Landscape is requested on every resume, before the superclass call.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onResume() ;
	}
	/**
	 * Pay-method picker: the list stores the chosen row in index, and confirm acts on it. Row 0
	 * opens TicketBookActivity with the selection extras; any other row opens IVRPay with payMoney
	 * and orderId read from order, plus the user's phone. A JSON read failure only prints a stack
	 * trace, and IVRPay still starts.
	 */
	public void choosePayType(){
		String []nameArr={"翼支付","IVR语音支付"};
        new AlertDialog.Builder(getContext())
        .setTitle("支付方式")
        .setIcon(R.drawable.tele_icon)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(index ==0){
					Intent intentTo = new Intent(getContext(), TicketBookActivity.class);
					intentTo.putExtra("showSeqNo", showSeqNo);
					intentTo.putExtra("seatList", getSeatList());
					intentTo.putExtra("message", message);
					intentTo.putExtra("price", price);
					intentTo.putExtra("hallName", hallName);
					intentTo.putExtra("filmName", filmName);
					intentTo.putExtra("filmTime", filmTime);
					intentTo.putExtra("selectSeats", selectedSeats.getText());
					intentTo.putExtra("selectNum", selectedKeys.size());
					getContext().startActivity(intentTo) ;
				}else{
					Intent intentTo = new Intent(getContext(), IVRPay.class);
					try {
						intentTo.putExtra("payMoney", order.getString("payMoney"));
						intentTo.putExtra("orderId", order.getString("orderId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intentTo.putExtra("phone",DataUtil.getUserPhone(getContext()));
					getContext().startActivity(intentTo);
				}
            }
        })
        .setSingleChoiceItems(
        		nameArr, index, 
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        index = which ;
                    }
                }
             )
        .create()
        .show();
		
    }
	
	/**
	 * Confirms locking fewer seats than allowed; yes sends the same lock request as a full
	 * selection, and no only closes the dialog.
	 */
	public void showDialog(String msg){
		new AlertDialog.Builder(this)
		   .setTitle("提示") 
		   .setIcon(R.drawable.tele_icon) 
		   .setMessage(msg) 
		   .setPositiveButton("是", new DialogInterface.OnClickListener() {  
		       public void onClick(DialogInterface dialog, int arg1) {
					String actId = JSONUtil.getProperty(DataUtil.getActivity(), "ACT_ID");
					String userPhone = JSONUtil.getProperty(DataUtil.getActivityUser(), "USERPHONE") ;
					new AsyncGetSeat().execute(new String[] {"lockFreeSeat",actId,userPhone,getSeatList()});//锁座
					httpType = 1 ;
		       }  
		   }) 
		   .setNegativeButton("否", new DialogInterface.OnClickListener() {  
		       public void onClick(DialogInterface dialog, int arg1) {
		    	   dialog.dismiss() ;
		       }  
		   }) 
		   .show(); 
	}
	
	/**
	 * Runs one request per execute, chosen by params[0]. 'activity' loads the map for the activity
	 * id in params[1], 'lockFreeSeat' sends the activity id, phone and seat list from params[1] to
	 * params[3], and any other value is taken as a show sequence number. The returned string
	 * carries nothing, and results reach onPostExecute through seats and DataUtil's current
	 * response.
	 */
	class AsyncGetSeat extends AsyncTask<String, Void, String> {
		ProgressDialog pd ;
		@Override
		protected String doInBackground(String... params) {
			String squ = params[0] ;
			if(squ.equals("activity")){
				seats = ApiUtil.getSeatByActId(getContext(), params[1]) ;
			}else if(squ.equals("lockFreeSeat")){//锁座
				ApiUtil.chooseFreeSeat(getContext(), params[1], params[2], params[3]) ;
			}else{
				seats = ApiUtil.getAllSeat(getContext(), squ) ;
			}
			return "" ;
		}

		@Override
		protected void onPostExecute(String result) {
			// The spinner opened in onPreExecute is closed before any result is handled.
			if (pd.isShowing())
				pd.dismiss() ;
			// httpType, set by whoever started the task, picks how the outcome is read; after a
			// map load, a null seats means the fetch failed.
			if(httpType == 0){
				if(seats!=null){
					initSeat();
				}else{
					Toast.makeText(getContext(), R.string.seat_get_failed, Toast.LENGTH_SHORT).show();
				}
			}else if(httpType == 1){
				// A missing stored response is handled the same way as an error code.
				if(DataUtil.getCurrResp()!=null){//获取响应
					// Only "0000" opens the result screen with the locked seat names. Any other
					// code shows the server's message.
					if("0000".equals(JSONUtil.getProperty(DataUtil.getCurrResp(), "RESCODE"))){
						Intent intentTo = new Intent(SeatSelectActivity.this, ActivityResultActivity.class);
						intentTo.putExtra("seats", JSONUtil.getProperty(DataUtil.getCurrResp(), "SEATNAME")) ;
						intentTo.putExtra("from", "seatSelect") ;
						startActivity(intentTo) ;
					}else{
						ExceptionUtil.dealResp(getContext(),false);
					}
				}else{
					ExceptionUtil.dealResp(getContext(),false); 
				}
			}
		}

		/**
		 * Shows a spinner on the UI thread for the whole request, and onPostExecute dismisses this
		 * same pd.
		 */
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getContext());  
	        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
	        pd.setMessage(SeatSelectActivity.this.getString(R.string.loading));  
	        pd.show(); 
		}
	}
}
