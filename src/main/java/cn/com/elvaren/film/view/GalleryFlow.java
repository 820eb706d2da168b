/*
 * A Gallery with the two standard view constructors, so it can be created in code or inflated from
 * XML.
 */
package cn.com.elvaren.film.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The home screen's poster gallery.
 */
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
