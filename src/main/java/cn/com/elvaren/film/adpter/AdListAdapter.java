/*
 * Supplies advertisement rows for an Android list. Each row is an inflated ad_item layout whose
 * image view gets the picture named by the AD's picurl through AsyncImageLoader. Counts, items and
 * ids come straight from the list passed in, so a row's position is also its id.
 */
package cn.com.elvaren.film.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.elvaren.film.R;
import cn.com.elvaren.film.bean.AD;
import cn.com.elvaren.film.util.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdListAdapter extends BaseAdapter {

	private Context cxt;
	private List<AD> list;
	private AsyncImageLoader loader = new AsyncImageLoader();
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	public AdListAdapter(Context cxt, List<AD> list) {
		this.cxt = cxt;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is looked up in viewMap by position. The list's convertView is not consulted, so
		// a fresh layout is inflated whenever the map has no entry for that position.
		View view = viewMap.get(position);
		AD ad = list.get(position);

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) cxt
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.ad_item, null);
			final ImageCache imageCache = new ImageCache();
			imageCache.ad_icon = (ImageView) view.findViewById(R.id.ad_image);
			// The bitmap returned by loadDrawable is applied at once. The callback then applies
			// the bitmap it is handed, so the background can be set twice on the same ImageView,
			// which the anonymous class reaches through the final imageCache.
			Bitmap imageDrawable = loader.loadDrawable(ad.getPicurl(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl, int arg1) {
							BitmapDrawable bd = new BitmapDrawable(imageDrawable);
							imageCache.ad_icon.setBackgroundDrawable(bd);
						}
					}, -1);
			imageCache.ad_icon.setBackgroundDrawable(new BitmapDrawable(
					imageDrawable));

			// The ImageCache holder is stored as the tag so the else branch can read it back from
			// a view taken from viewMap.
			view.setTag(imageCache);
		} else {
			final ImageCache imageCache = (ImageCache) view.getTag();
		}
		return view;
	}

	static class ImageCache {
		ImageView ad_icon;
	}

}
