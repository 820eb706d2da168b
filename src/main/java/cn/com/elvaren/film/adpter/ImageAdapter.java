/*
 * Turns each film's poster into a gallery image with a faded mirror of its lower half beneath it,
 * and serves those images to a Gallery. createGalleryImages rebuilds the images list that
 * getCount, getItem and getView all read, one entry per film in film order, so it has to run
 * before the adapter is shown. getReflectedImage reads a poster only when ImageUtil reports it
 * cached, and otherwise draws the loading drawable. getView returns the stored ImageView itself,
 * so a position always gets the same view object.
 */
package cn.com.elvaren.film.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.com.elvaren.film.R;
import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the list built by createGalleryImages. Gallery3DActivity replaces entries of that same
 * list as posters arrive, then calls notifyDataSetChanged.
 */
public class ImageAdapter extends BaseAdapter {
	private static final int IMAGE_WIDTH = 160;
	private Context cxt;
	private ArrayList<Film> films;
	/**
	 * Starts empty, so before createGalleryImages the gallery reports zero items instead of
	 * failing.
	 */
	private List<ImageView> images = new ArrayList<ImageView>();

	public ImageAdapter(Context cxt, ArrayList<Film> films) {
		this.cxt = cxt;
		this.films = films;
	}

	/**
	 * One image per film: its cached poster, or the loading placeholder.
	 */
	public List<ImageView> createGalleryImages() {
		// A new list on every call: a list handed out earlier keeps its old entries but is no
		// longer the one the adapter reads.
		images = new ArrayList<ImageView>();
		for (int i = 0; i < films.size(); i++) {
			images.add(getReflectedImage(films.get(i).getWebPoster2()));
		}
		return images;
	}

	/**
	 * 倒影图片。The poster with its lower half mirrored and faded beneath it. Uses
	 * film_icon_loading when the poster is not cached.
	 */
	public ImageView getReflectedImage(String url) {
		Bitmap original = null;
		if (ImageUtil.isCached(url)) {
			try {
				original = ImageUtil.getBitmapFromURL(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (original == null) {
			original = BitmapFactory.decodeResource(cxt.getResources(),
					R.drawable.film_icon_loading);
		}
		int width = original.getWidth();
		int height = original.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// Only the lower half is mirrored, flipped by the -1 y scale; for a 200×300 poster that is
		// a 200×150 strip taken from y 150.
		Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2,
				width, height / 2, matrix, false);
		// Room for the poster plus half its height again: 300 + 150 = 450 in that example.
		Bitmap withReflection = Bitmap.createBitmap(width, height + height / 2,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(withReflection);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height, null);

		Paint paint = new Paint();
		// With DST_IN the rect's gradient alpha scales what is already drawn, so the reflection
		// fades from alpha 0x70 down to 0, and the poster above y = height is left alone.
		paint.setShader(new LinearGradient(0, height, 0, withReflection
				.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, withReflection.getHeight(), paint);

		ImageView imageView = new ImageView(cxt);
		imageView.setImageBitmap(withReflection);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The width is fixed at 160 and the height keeps the bitmap's ratio: 160 * 450 / 200 =
		// 360; multiplying first means the integer division drops only the final fraction.
		imageView.setLayoutParams(new Gallery.LayoutParams(IMAGE_WIDTH,
				IMAGE_WIDTH * withReflection.getHeight() / width));
		return imageView;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return images.get(position);
	}
}
