/*
 * Plays the frames given to setImageIds in order and wraps around. startAnim blocks until it
 * stops. The UI thread sets stopped when the view leaves its window, and the looping thread reads
 * it, which is why the field is volatile.
 */
package cn.com.elvaren.film.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 启动动画。startAnim runs on the caller's worker thread and posts each frame to the UI thread.
 */
public class LoadingView extends ImageView {
	private int[] imageIds;
	private volatile boolean stopped = false;

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageIds(int[] imageIds) {
		this.imageIds = imageIds;
	}

	/**
	 * Cycles the frames every 150 ms until the view is detached or its activity is finishing.
	 */
	public void startAnim() {
		int i = 0;
		// With null or empty ids the loop never runs and startAnim returns at once.
		while (!stopped && imageIds != null && imageIds.length > 0) {
			if (getContext() instanceof Activity
					&& ((Activity) getContext()).isFinishing()) {
				break;
			}
			// The modulo wraps the frames: with three ids the order is 0, 1, 2, 0, 1, and so on.
			final int id = imageIds[i % imageIds.length];
			post(new Runnable() {
				public void run() {
					setImageResource(id);
				}
			});
			i++;
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopped = true;
		super.onDetachedFromWindow();
	}
}
