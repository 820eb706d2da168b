/*
 * Shows the current films as a 3D cover-flow gallery on one screen and a promotion list on a
 * second screen inside the same container, flipping between them with a two-stage 3D rotation.
 * onCreate builds both screens. The gallery starts with the images the adapter creates. A
 * background thread downloads each poster that is not yet cached and passes its index and path to
 * the handler, which swaps a reflected image into the shared images list. applyRotation turns the
 * container to 90 degrees; DisplayNextView then posts SwapViews, which switches layout1 and
 * layout2 and turns the container back to 0. Changing the city goes through a single-choice dialog
 * and an AsyncTask that reloads cinemas and films.
 */
package cn.com.elvaren.film;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvaren.film.adpter.AdListAdapter;
import cn.com.elvaren.film.adpter.ImageAdapter;
import cn.com.elvaren.film.bean.AD;
import cn.com.elvaren.film.bean.City;
import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ImageUtil;
import cn.com.elvaren.film.view.GalleryFlow;
import cn.com.elvaren.film.view.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;

public class Gallery3DActivity extends BaseActivity {
	
    private GalleryFlow galleryFlow;
	private ArrayList<Film> films;
	private TextView areaText,directorText,mainActorText,timeText,nameText,title_txt,title_txt2;
	private ImageAdapter loadingAdapter;
	private Button tehui,back_btn;
	private ProgressDialog pd;
	
	private View layout1,layout2,change_city;
	private ArrayList<AD> adList = new ArrayList<AD>();
	private ListView listView;
	private ViewGroup mContainer;
	private TextView city_txt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery3d);

		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);
		initTitle();
		mContainer = (ViewGroup) findViewById(R.id.container);
		initScreen1();
		initScreen2();
		
		// Keeps the children's drawing cache alive between animations, so the 3D flip can reuse it
		// instead of rebuilding it on every frame.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		pd = new ProgressDialog(getContext());
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(getString(R.string.loading));
		
		// When promotions exist and the strong flag is "0", the promotion screen flips in on its
		// own after 1.5 s. Delaying the call means the container has been laid out, since
		// applyRotation takes its pivot from the container's width and height, which read as 0
		// before layout.
		if(DataUtil.isHasTehui() && "0".equals(DataUtil.getStrong())) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					applyRotation(0, 0, 90);
				}
			}, 1500);
		}
	}
   
	/**
	 * Puts the current city's name in the title and makes the change-city view visible and
	 * clickable.
	 */
	public void initTitle() {
		city_txt = (TextView) findViewById(R.id.curr_city);
		city_txt.setText(DataUtil.getCurrCity().getName());
		change_city = findViewById(R.id.chang_city_1);
		change_city.setVisibility(View.VISIBLE);
		change_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCity();
			}
			
		});
	}

	// 切换城市
	public void changeCity() {
		// Preselects the current city in the dialog: index and selectedCity take the matching
		// position and name. If no name matches, they keep their previous values, which start at 0
		// and "北京".
		String[] nameArr = DataUtil.getAllCityName().toArray(new String[DataUtil.getAllCityName().size()]);
		City c = DataUtil.getCurrCity();
		for(int i = 0;i < nameArr.length;i++) {
			if(nameArr[i].equals(c.getName())) {
				index = i;
				selectedCity = c.getName();
				break;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("切换城市")
			.setIcon(R.drawable.tele_icon)
			.setPositiveButton("确定", 
	        		new DialogInterface.OnClickListener() {
				// On confirm, the chosen name is mapped back to a City through getAllCities() and
				// the cached cinema map is dropped. The reload is started with the city id as a
				// string, and the current city and title are switched at once without waiting for
				// the reload to finish.
				public void onClick(DialogInterface dialog, int which) {
					City city = DataUtil.getAllCities().get(selectedCity);
					DataUtil.setCinemaMap(null);
					DataUtil.setChangeCity(true);
					System.out.println(city.getName());
					new AsyncChangeCity().execute(city.getId()+"");
					DataUtil.setCurrCity(city);
					System.out.println(DataUtil.getCurrCity().getId());
					city_txt.setText(city.getName());
				}
			})   
			.setSingleChoiceItems(nameArr, index, new DialogInterface.OnClickListener(){
				// A tap in the list only records the name; nothing changes until the positive
				// button is pressed.
				public void onClick(DialogInterface dialog, int which) {
					selectedCity = nameArr[which];
				}
			})
			.create()
			.show();
		
		
	}

	/**
	 * Shared between changeCity and its dialog listeners: the dialog's preselection and the latest
	 * pick.
	 */
	private String selectedCity = "北京";
	private int index = 0;
	
	private void initScreen1() {
		tehui = (Button) findViewById(R.id.tehui_button);
		if(DataUtil.isHasTehui()){
			tehui.setVisibility(View.VISIBLE);
		} else {
			tehui.setVisibility(View.GONE);
		}
		// Fades the promotion button from opaque to transparent in 500 ms, then reverses, forever,
		// so it blinks about once a second. The blink is skipped when the strong flag is "2".
		Animation anim = new AlphaAnimation(1, 0);   		
		anim.setDuration(500); // duration - half a second    	    	
		anim.setInterpolator(new LinearInterpolator()); // do not alter animation rate		
		anim.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely    		
		anim.setRepeatMode(Animation.REVERSE);  
		if(!"2".equals(DataUtil.getStrong())){
			tehui.setAnimation(anim);
		}
		
		tehui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Position 0 makes SwapViews show the promotion screen (layout2).
				applyRotation(0, 0, 90);
			}
		});
		films = DataUtil.getAllFilms();
		galleryFlow=(GalleryFlow)findViewById(R.id.my_gallery);
		nameText=(TextView)findViewById(R.id.nameText);
		directorText=(TextView)findViewById(R.id.gallery_director);
		mainActorText=(TextView)findViewById(R.id.gallery_mainActor);
		timeText=(TextView)findViewById(R.id.gallery_Time);
		areaText=(TextView)findViewById(R.id.gallery_area);
		title_txt=(TextView)findViewById(R.id.titie_txt);
		title_txt.setText("热映");
		// showGallery must run before showLoadings, because the download thread's messages write
		// into images and loadingAdapter, which showGallery creates.
		showGallery();
		showLoadings(0);
	}
	
	private void initScreen2() {
		listView = (ListView)findViewById(R.id.ads);
		title_txt2 = (TextView)findViewById(R.id.titie_txt2);
		title_txt2.setText("特惠");
		adList = DataUtil.getAdlist();
		// The list gets an adapter and a click handler only when there is at least one promotion.
		if(adList.size() > 0){
			initListView();
		}
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position -1 makes SwapViews return to the gallery screen (layout1).
				applyRotation(-1, 0, 90);
			}
		});
	}    

	public void initListView() {
		listView.setAdapter(new AdListAdapter(getContext(),adList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long id) {
				// Dispatches on the promotion's actMethod. For "0", a user without a stored phone
				// is sent to login; otherwise AddTask calls returnUrl with the phone appended. For
				// "3", BookCinemaActivity opens with the activity code. Any other value opens
				// wapUrl with ACTION_VIEW.
				AD ad = adList.get(pos);
				if("0".equals(ad.getActMethod())){
					if("".equals(DataUtil.getUserPhone(getContext()))){
						Intent intent = new Intent(Gallery3DActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						new AddTask().execute(ad.getReturnUrl() + DataUtil.getUserPhone(getContext()));
					}
				} else if("3".equals(ad.getActMethod())){
					Intent intent = new Intent(Gallery3DActivity.this, BookCinemaActivity.class);
					intent.putExtra("actId", ad.getActCode());
					startActivity(intent);
				} else {
					Uri uri = Uri.parse(ad.getWapUrl());
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
			}
		});
	}

	private Context getContext(){
		return this;
	}

	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * touch the adapter. It replaces the placeholder at the message's index with the reflected
	 * poster. When that index is the last one, for example index 4 of 5 films, the gallery
	 * listeners are attached again.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			MsgObj obj = (MsgObj)msg.obj;
			int index = obj.index;
			String path = obj.path;
			ImageView reflectedImage = loadingAdapter.getReflectedImage(path);

			images.remove(index);
			images.add(index, reflectedImage);
			loadingAdapter.notifyDataSetChanged();
			if (index == images.size() - 1) {
				addGalleryListener();
			}
		};
	};
	
	private void showLoadings(int i){
		// Runs the downloads on a plain thread so that network access does not block the UI.
		new Thread(){
			public void run() {
				downloadImages(i);
			}
		}.start();
	}
	private List<ImageView> images;
    private void showGallery() {
    	loadingAdapter=new ImageAdapter(this,films);
    	// The adapter creates one ImageView per film; the list is kept so the handler can replace
    	// entries by index.
    	images = loadingAdapter.createGalleryImages();
        galleryFlow.setAdapter(loadingAdapter);
        addGalleryListener();
    }
    
    private void addGalleryListener() {
    	// A click opens FilmDetailActivity with the film at the clicked position; a selection
    	// refreshes the text fields below the gallery.
    	galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,long id) {
				Intent intent = new Intent(getContext(), FilmDetailActivity.class);
				
				intent.putExtra("film", films.get(position));
				startActivity(intent);
			}

		});
    	
        galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				resetText(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
    }
    
    private void downloadImages(int num) {
		// 下载新的影片照片
		for (int j = 0; j < films.size(); j++) {
			if(!ImageUtil.isCached(films.get(j).getWebPoster2())){
				try {
					ImageUtil.getBitmapFromURL(films.get(j).getWebPoster2());
				} catch (Exception e) {
					e.printStackTrace();
					// runs on a worker thread, so the toast is posted to the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Gallery3DActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				Message msg = new Message();
				MsgObj obj = new MsgObj();
				obj.index = j;
				obj.path = films.get(j).getWebPoster2();
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}

	}
    
    /**
     * Carries the film index and poster path from the download thread to the handler.
     */
    private class MsgObj {
		public int index;
		public String path;
	}
      
	@Override
	protected void onPause(){
		super.onPause(); 
	}
	
    @Override
    protected void onResume(){
    	// Runs on every return to this screen: marks that navigation comes from the hot-film
    	// screen and locks the orientation to portrait.
    	DataUtil.setFromHotFilm(true);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	super.onResume();
    }
    
    private void resetText(int position) {
    	// Fills the text fields from the selected film. On devices up to 800 pixels high, the area
    	// and duration fields are hidden, and this class never makes them visible again.
    	nameText.setText(films.get(position).getName());
    	directorText.setText("导演："+films.get(position).getDirector());
    	mainActorText.setText("主演："+films.get(position).getMainPerformer());
    	timeText.setText("时长："+films.get(position).getDuration()+"分钟");
    	areaText.setText("区域："+films.get(position).getArea()+"");
    	if(DataUtil.device_height <= 800) {
    		areaText.setVisibility(View.GONE);
    		timeText.setVisibility(View.GONE);
    	}
    }
    
    public void showDialog() {
    	AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("退出提示")
			.setIcon(R.drawable.tele_icon)
			.setMessage("确定退出吗？")
			.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							// On exit, the current city is saved, falling back to a City built
							// from the literal id and name when none is set. Then the activity
							// stack is cleared and the process is killed.
							DataUtil.saveCity(DataUtil.getCurrCity()==null?new City("110000", "北京"):DataUtil.getCurrCity(), getContext());
							DataUtil.clearActivity(getContext());
							android.os.Process.killProcess(android.os.Process.myPid());  
							System.exit(0);
						}
					}
			).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
    	b.show();
    }
    
    @Override
    public void onBackPressed() {
    	// Back never leaves directly; it always asks for confirmation to exit.
    	showDialog();
    }

    class AddTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Calls the promotion URL off the UI thread and shows whatever string comes back as a
			// toast.
			return ApiUtil.startTask(getContext(), params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
		}
		
	}
    
	class AsyncChangeCity extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			if(pd.isShowing())
			pd.dismiss();
		}

		@Override
		protected String doInBackground(String... params) {
			// Reloads the cinema list for the city id, then all films; the spinner is shown before
			// and dismissed after. The result is always null.
			ApiUtil.getCinemaList2(getContext(),true,params[0]);
			ApiUtil.getAllFilms(getContext());
			return null;
		}

		@Override
		protected void onPreExecute() {
			if(!pd.isShowing())
			pd.show();
				
		}
	}
	
	private void applyRotation(int position, float start, float end) {
    	// First half of the flip: the container turns from start to end, 0 to 90 degrees in both
    	// callers, about its centre (for example 240, 400 for a 480×800 container) at depth 310.
    	// fillAfter holds it edge-on until SwapViews starts the second half.
    	float centerX = mContainer.getWidth() / 2.0f;
        float centerY = mContainer.getHeight() / 2.0f;
        Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));
        mContainer.startAnimation(rotation);
    }
	/**
     * This class listens for the end of the first half of the animation.
     * It then posts a new action that effectively swaps the views when the container
     * is rotated 90 degrees and thus invisible.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        private final int mPosition;

        private DisplayNextView(int position) {
            mPosition = position;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posted rather than run in place, so the views are switched after the animation
            // callback returns.
            mContainer.post(new SwapViews(mPosition));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and start the second
     * half of the animation.
     */
    private final class SwapViews implements Runnable {
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        public void run() {
            final float centerX = mContainer.getWidth() / 2.0f;
            final float centerY = mContainer.getHeight() / 2.0f;
            Rotate3dAnimation rotation;

            // Positions of 0 and above show the promotion screen; -1 shows the gallery. Both
            // branches turn back from 90 to 0 over 500 ms with deceleration, so a full flip takes
            // about one second.
            if (mPosition > -1) {
            	layout1.setVisibility(View.GONE);
            	layout2.setVisibility(View.VISIBLE);

            	layout2.requestFocus();

                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            } else {
            	layout2.setVisibility(View.GONE);
            	layout1.setVisibility(View.VISIBLE);

            	layout1.requestFocus();

                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            }

            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mContainer.startAnimation(rotation);
        }
    }
}
