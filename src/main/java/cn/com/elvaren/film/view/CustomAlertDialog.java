/*
 * A dialog with no title bar that shows a title and a message in the custom_dialog layout and
 * closes when its button is tapped. The views are looked up in onCreate, so the text given to the
 * constructor is put on screen only once the dialog is created.
 */
package cn.com.elvaren.film.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elvaren.film.R;

public class CustomAlertDialog extends Dialog{
	
	private String msg;
	private String title;
	private TextView titleView;
	private TextView msgView;
	private Button confirm;

	/**
	 * With this constructor title and msg stay null.
	 */
	public CustomAlertDialog(Context context) {
		super(context);
	}
	
	public CustomAlertDialog(Context context,String msg,String title) {
		super(context);
		this.msg = msg;
		this.title = title;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; requesting it after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        initScreen();
    }
    
    private void initScreen(){
    	// The views come from custom_dialog; if an id is missing there, findViewById returns null
    	// and the following setText call fails.
    	confirm = ((Button)findViewById(R.id.ticket_book));
    	titleView = (TextView)findViewById(R.id.dialog_name);
    	msgView = (TextView)findViewById(R.id.dialog_info);
    	titleView.setText(title);
    	msgView.setText(msg);
    	confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomAlertDialog.this.dismiss();
			}
		});
    }
    
}
