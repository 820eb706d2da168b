/*
 * Passes ListView an AT_MOST height far larger than any screen, so the list measures itself to the
 * total height of all its rows.
 */
package cn.com.elvaren.film.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows, so it can stand inside a ScrollView.
 */
public class CustomerListView extends ListView {

	public CustomerListView(Context context) {
		super(context);
	}

	public CustomerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits the 30 bits a MeasureSpec has for the size; the top two bits carry
		// the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
