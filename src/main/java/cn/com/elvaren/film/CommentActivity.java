/*
 * Shows the comment layout with a fixed title and holds no other logic.
 */
package cn.com.elvaren.film;

import android.os.Bundle;
import android.widget.TextView;

public class CommentActivity extends BaseActivity {
	private TextView title_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		title_txt = (TextView) findViewById(R.id.titie_txt);
		title_txt.setText("评论");
	}
}
