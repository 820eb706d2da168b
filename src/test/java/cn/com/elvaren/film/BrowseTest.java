/*
 * Checks the browsing screens against the backend by starting the app from its splash under
 * Robolectric and walking its tabs. tabs() gives the tab host and tab() switches tabs. The row,
 * cinema, loaded and districts helpers build list rows through the adapters and wait for data that
 * arrives off the main thread. Taps idle the main looper so that posted work runs before the
 * assertions. Waits on image widths tell a downloaded picture from a placeholder. Each test starts
 * its own process through tabs(), and DataUtil state such as the current city or the cinema's
 * shows is read only after the screen that loads it.
 */
package cn.com.elvaren.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import cn.com.elvaren.film.adpter.ImageAdapter;
import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.ImageUtil;
import cn.com.elvaren.film.view.GalleryFlow;

/** Browsing: home gallery, city, offers, coming films, cinemas, film detail, shows. */
public class BrowseTest extends AppTest {

	/** Runs the splash as a new process would and opens the tabs on the home gallery. */
	static TabActivity tabs() {
		newProcess();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The splash starts the tab host only after its own work, so the intent is waited for
		// rather than read at once.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return follow(next(splash));
	}

	/** Presses a tab's radio button and starts that tab as the host would. */
	static Activity tab(TabActivity tabs, int radio) {
		click(tabs, radio);
		return currentTab(tabs);
	}

	static Gallery3DActivity home() {
		// The tab host opens on the home gallery, so its current tab is the Gallery3DActivity.
		return (Gallery3DActivity) currentTab(tabs());
	}

	/** The row view a list adapter makes for a position (as the list would show it). */
	static View row(AdapterView<?> list, int pos) {
		// With a null convert view the adapter builds a new row on every call, so the row's texts
		// reflect the adapter's data at that moment.
		return list.getAdapter().getView(pos, null, list);
	}

	static View cinema(ExpandableListView list, int group, int child) {
		// isLastChild is passed as true, and the row is built on its own, outside the list's
		// layout.
		return list.getExpandableListAdapter().getChildView(group, child, true, null, list);
	}

	static void tap(AdapterView<?> list, int pos) {
		// Passes a null view, with position and id both pos. The idle lets the item listener's
		// posted work, such as starting an activity or showing a dialog, finish before the caller
		// goes on.
		list.performItemClick(null, pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int width(Drawable d) {
		// Any drawable that is not a bitmap, or a bitmap not yet set, reads as width 0, so a wait
		// for a given width keeps polling until the real picture is in.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
				? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	/** Deletes this backend's cached images whose names hold the part. */
	static void uncache(String part) {
		for (File f : new File(cn.com.elvaren.film.config.Config.IMAGE_CACHE_DIR).listFiles()) {
			// Only files named with HOST plus the part are removed, so cached images for any other
			// host are kept.
			if (f.getName().contains(HOST + part)) {
				f.delete();
			}
		}
	}

	static <T extends AdapterView<?>> T loaded(Activity a, int id) {
		T list = a.findViewById(id);
		// Waits for an adapter with at least one row, since an adapter set before its data arrives
		// would not do.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	static ExpandableListView districts(Activity a, int id) {
		ExpandableListView list = a.findViewById(id);
		// The expandable list counts as ready once its adapter is set, and its groups are read
		// right after.
		waitUntil(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	/** The cinemas showing F001 (星际归途), opened by booking from its detail on the home gallery. */
	static FilmsOnCinemaActivity cinemasShowingF001() {
		Gallery3DActivity home = home();
		// Position 0 of the gallery is F001, the film whose detail is opened.
		tap(home.findViewById(R.id.my_gallery), 0);
		FilmDetailActivity detail = follow(next(home));
		click(detail, R.id.ticket_book);
		// From a detail opened on the home gallery, booking starts the screen that lists the
		// cinemas showing the film.
		return follow(next(detail));
	}

	/**
	 * The qualifiers fix the screen at 480 by 854 dp for this test.
	 */
	@Test
	@Config(qualifiers = "w480dp-h854dp")
	public void homeGalleryShowsPostersAndTheSelectedFilmAndOpensItsDetail() {
		// a clean poster cache for this backend's address
		uncache("_8080_mobilefilm_img_poster2");
		Gallery3DActivity home = home();
		GalleryFlow gallery = home.findViewById(R.id.my_gallery);
		ImageAdapter posters = (ImageAdapter) gallery.getAdapter();
		// The gallery holds three films.
		assertEquals(3, posters.getCount());
		// the placeholders are replaced by the downloaded 120 px posters (with their reflection)
		waitUntil(() -> {
			for (int i = 0; i < posters.getCount(); i++) {
				if (width(((ImageView) posters.getItem(i)).getDrawable()) != 120) {
					return false;
				}
			}
			return true;
		});
		// The download also wrote the third film's poster into the cache that was cleared at the
		// start.
		assertTrue(ImageUtil.isCached(DataUtil.getAllFilms().get(2).getWebPoster2()));
		assertEquals("星际归途", text(home, R.id.nameText));
		assertEquals("导演：陈远", text(home, R.id.gallery_director));
		assertEquals("主演：李明,王芳", text(home, R.id.gallery_mainActor));
		assertEquals("时长：128分钟", text(home, R.id.gallery_Time));
		assertEquals(View.VISIBLE, home.findViewById(R.id.gallery_area).getVisibility());
		// Selecting position 1 and idling moves the labels to the second film.
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("江湖故人", text(home, R.id.nameText));
		assertEquals("区域：中国香港", text(home, R.id.gallery_area));
		tap(gallery, 1);
		Intent it = next(home);
		assertEquals(FilmDetailActivity.class.getName(), it.getComponent().getClassName());
		// The detail receives the tapped film as a serializable extra, here F002 from position 1.
		assertEquals("F002", ((Film) it.getSerializableExtra("film")).getId());
	}

	@Test
	public void changeCityReloadsCinemasAndFilmsForTheChosenCity() {
		TabActivity tabs = tabs();
		Gallery3DActivity home = (Gallery3DActivity) currentTab(tabs);
		assertEquals("北京", text(home, R.id.curr_city));
		click(home, R.id.chang_city_1);
		// The city dialog is a single-choice list of 3 cities with the current city checked.
		AlertDialog d = dialog();
		ListView cities = d.getListView();
		assertEquals(3, cities.getCount());
		assertEquals("北京", cities.getItemAtPosition(cities.getCheckedItemPosition()));
		// The position of 上海 in DataUtil's city names is its row in the dialog, as the next
		// assertion checks.
		int shanghai = DataUtil.getAllCityName().indexOf("上海");
		assertEquals("上海", cities.getItemAtPosition(shanghai));
		tap(cities, shanghai);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The choice loads the cinemas off the main thread, so DataUtil's cinema map is waited for
		// before it is read.
		waitUntil(() -> DataUtil.getCinemaMap() != null);
		assertEquals("上海", text(home, R.id.curr_city));
		assertEquals("310000", DataUtil.getCurrCity().getId());
		// The new map is keyed by 上海's districts and holds none of 北京's.
		assertTrue(DataUtil.getCinemaMap().containsKey("黄浦区"));
		assertFalse(DataUtil.getCinemaMap().containsKey("东城区"));
		// the cinema tab shows the new city's cinemas
		CinemaListActivity cinemas = (CinemaListActivity) tab(tabs, R.id.radio_button1);
		ExpandableListView list = districts(cinemas, R.id.district_list);
		// The row's text doubles as the assertion message, so it is shown on failure.
		assertTrue(screen(cinema(list, 0, 0)), screen(cinema(list, 0, 0)).contains("外滩影城"));
	}

	@Test
	public void offersFlipToTheListRunATaskForThePhoneOrOpenTheWebPage() {
		Gallery3DActivity home = home();
		View gallery = home.findViewById(R.id.layout1), offers = home.findViewById(R.id.layout2);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tehui_button).getVisibility());
		click(home, R.id.tehui_button);
		// Two seconds of looper time let the flip from the gallery to the offers list finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, gallery.getVisibility());
		assertEquals(View.VISIBLE, offers.getVisibility());
		ListView list = home.findViewById(R.id.ads);
		assertEquals(3, list.getCount());
		ImageView picture = row(list, 0).findViewById(R.id.ad_image);
		// The first offer's picture is the ImageView's background, which is 300 px wide once
		// downloaded.
		waitUntil(() -> width(picture.getBackground()) == 300);
		// logged out, the task offer asks for the login
		tap(list, 0);
		assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
		login();
		// After login, the same offer runs its task once, and a second tap is refused as already
		// joined.
		tap(list, 0);
		waitToast("参与活动成功");
		tap(list, 0);
		waitToast("您已经参与过该活动");
		// The third offer opens its page through a view intent whose address is built on SERVER.
		tap(list, 2);
		Intent web = next(home);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(SERVER + "img/offer_web_page.png", web.getDataString());
		click(home, R.id.back_btn);
		// Going back flips the same two views the other way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(View.GONE, offers.getVisibility());
	}

	@Test
	public void comingFilmsListWithPostersAndATapOpensTheDetail() {
		TabActivity tabs = tabs();
		HotFilmListActivity coming = (HotFilmListActivity) tab(tabs, R.id.radio_button0);
		// The tab's title matches the text of the radio button that opened it.
		assertEquals(text(coming, R.id.titie_txt), text(tabs, R.id.radio_button0));
		ListView list = loaded(coming, R.id.hotfilms);
		assertEquals(2, list.getCount());
		View first = row(list, 0);
		// The expected string lists the row's texts in order, each followed by |: title, director,
		// then actors.
		assertEquals("雪山来信|导演：何远舟|主演：吴桐,许岚|", screen(first));
		ImageView poster = first.findViewById(R.id.film_icon);
		// Coming-film posters are 72 px wide once downloaded.
		waitUntil(() -> width(poster.getDrawable()) == 72);
		tap(list, 1);
		FilmDetailActivity detail = follow(next(coming));
		assertEquals("追光少年", text(detail, R.id.titie_txt));
		// A coming film's detail hides the booking button.
		assertEquals(View.GONE, detail.findViewById(R.id.ticket_book).getVisibility());
	}

	/** A list makes a row more than once, so threads fetch the same poster at once: each gets it whole. */
	@Test
	public void aPosterFetchedByThreadsAtOnceIsWholeForEach() throws Exception {
		String url = SERVER + "img/poster_F101.png";
		// The counter is incremented from several threads at once, hence the atomic type.
		AtomicInteger wrong = new AtomicInteger();
		for (int round = 0; round < 10; round++) {
			// Each round clears the cached poster so that all four threads fetch it at the same
			// time.
			uncache("_8080_mobilefilm_img_poster_F101");
			Thread[] rows = new Thread[4];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = new Thread(() -> {
					try {
						// A complete poster is 120 px wide, so any other width, or an exception,
						// counts as a failure.
						if (ImageUtil.getBitmapFromURL(url).getWidth() != 120) {
							wrong.incrementAndGet();
						}
					} catch (Exception e) {
						wrong.incrementAndGet();
					}
				});
				rows[i].start();
			}
			// Joining all threads before the next round keeps its uncache from deleting a file
			// that a thread is still reading.
			for (Thread t : rows) {
				t.join();
			}
		}
		assertEquals(0, wrong.get());
	}

	@Test
	public void cinemaTabByDistrictOpensFilmsTodayAndTomorrowOrVouchers() {
		CinemaListActivity tab = (CinemaListActivity) tab(tabs(), R.id.radio_button1);
		ExpandableListView list = districts(tab, R.id.district_list);
		ExpandableListAdapter districts = list.getExpandableListAdapter();
		assertEquals(3, districts.getGroupCount());
		// Group rows show the district and its number of cinemas.
		assertEquals("东城区|(1家)|", screen(districts.getGroupView(0, false, null, list)));
		// A cinema row shows its name, address, kind and show count. 星光电影院 only sells vouchers, so
		// its count field is empty.
		assertEquals("东方影城|东城区东直门大街18号|类型：支持在线选座|3场|", screen(cinema(list, 0, 0)));
		assertEquals("星光电影院|朝阳区建国路88号|类型：支持购买通票||", screen(cinema(list, 1, 0)));
		// A voucher-only cinema opens CertificateList with its id instead of the film list.
		cinema(list, 1, 0).performClick();
		Intent vouchers = next(tab);
		assertEquals(CertificateList.class.getName(), vouchers.getComponent().getClassName());
		assertEquals("1002", vouchers.getStringExtra("cinemaId"));
		cinema(list, 0, 0).performClick();
		FilmListActivity films = follow(next(tab));
		assertEquals("东方影城", text(films, R.id.titie_txt));
		ListView today = loaded(films, R.id.films);
		assertEquals(2, today.getCount());
		assertTrue(screen(row(today, 0)).startsWith("星际归途|"));
		assertTrue(screen(row(today, 1)).startsWith("江湖故人|"));
		Object todays = today.getAdapter();
		View tomorrow = films.findViewById(R.id.tomorrow_btn);
		// The day buttons react to a touch-down event, so one is dispatched directly instead of a
		// click.
		tomorrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Switching the day installs a new adapter in the same list.
		assertTrue(todays != today.getAdapter());
		assertEquals(2, today.getCount());
		// Tomorrow's first show at this cinema is at 10:00.
		assertEquals("10:00", DataUtil.getCurrCinemaShow().get(0).getShowTime());
		films.findViewById(R.id.today_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Back on today, DataUtil holds today's 3 shows, matching the 3场 shown on the cinema's
		// row.
		assertEquals(3, DataUtil.getCurrCinemaShow().size());
	}

	@Test
	public void filmDetailShowsTheFactsAndTakesOneRatingPerFilm() {
		Gallery3DActivity home = home();
		tap(home.findViewById(R.id.my_gallery), 0);
		FilmDetailActivity detail = follow(next(home));
		assertEquals("星际归途", text(detail, R.id.titie_txt));
		// These fields are checked by their content only, so the labels around them are not
		// pinned.
		assertTrue(text(detail, R.id.film_long).contains("128"));
		assertTrue(text(detail, R.id.film_director).contains("陈远"));
		assertTrue(text(detail, R.id.film_info).contains("宇航小队"));
		// The film_icon background holds the poster, which is 120 px wide once loaded.
		waitUntil(() -> width(detail.findViewById(R.id.film_icon).getBackground()) == 120);
		click(detail, R.id.look_comment_button);
		// The comment button swaps the info scroll for the comment view.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_view).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.film_info_scroll).getVisibility());
		click(detail, R.id.good);
		// A first rating updates the count, and the backend now holds one comment for F001.
		waitUntil(() -> "1人".equals(text(detail, R.id.good_count)));
		assertTrue(call("user?p=getcomment&filmId=F001").contains("\"commentCount\":1"));
		// A second rating for the same film is refused, and that rating's count stays at 0人.
		click(detail, R.id.verygood);
		assertEquals("你已经对该影片进行了评论", toast());
		assertEquals("0人", text(detail, R.id.verygood_count));
		click(detail, R.id.film_info_button);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.film_info_scroll).getVisibility());
		// from the home gallery, booking lists the cinemas showing the film
		click(detail, R.id.ticket_book);
		Intent it = next(detail);
		assertEquals(FilmsOnCinemaActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("F001", it.getStringExtra("filmId"));
	}

	@Test
	public void bookingFromACinemasFilmListOpensTheFilmsShowsThere() {
		CinemaListActivity tab = (CinemaListActivity) tab(tabs(), R.id.radio_button1);
		cinema(districts(tab, R.id.district_list), 0, 0).performClick();
		FilmListActivity films = follow(next(tab));
		// Row 1 is 江湖故人. Booking from a cinema's film list skips the cinema list and opens that
		// film's shows at this cinema.
		tap(loaded(films, R.id.films), 1);
		FilmDetailActivity detail = follow(next(films));
		assertEquals("江湖故人", text(detail, R.id.titie_txt));
		click(detail, R.id.ticket_book);
		ShowListActivity shows = follow(next(detail));
		ListView list = shows.findViewById(R.id.show_list);
		assertEquals(1, list.getCount());
		assertEquals("东方影城", text(shows, R.id.titie_txt));
		assertTrue(screen(row(list, 0)).contains("粤语2D|40.00元|30.00元|"));
	}

	@Test
	public void cinemasShowingAFilmOpenItsShowsThereForEitherKindOfCinema() {
		FilmsOnCinemaActivity on = cinemasShowingF001();
		assertEquals("星际归途", text(on, R.id.titie_txt));
		ExpandableListView list = districts(on, R.id.film_district_list);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// The show count here is 2, this film's shows only, against 3 for all films on the cinema
		// tab.
		assertEquals("东方影城|东城区东直门大街18号|类型：支持在线选座|2场|", screen(cinema(list, 0, 0)));
		cinema(list, 0, 0).performClick();
		// A cinema that only takes online seat selection opens its show list directly, marked as
		// coming from "cinema".
		Intent seat = next(on);
		assertEquals(ShowListActivity.class.getName(), seat.getComponent().getClassName());
		assertEquals("cinema", seat.getStringExtra("from"));
		assertEquals("1001", seat.getStringExtra("cinemaId"));
		// a cinema of both kinds asks which: 在线选座 lists its films, narrowed to this one
		cinema(list, 1, 0).performClick();
		// The positive button picks 在线选座, and the idle lets the started activity be recorded.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FilmListActivity films = follow(next(on));
		ListView filmList = loaded(films, R.id.films);
		// The film list is narrowed to the one film.
		assertEquals(1, filmList.getCount());
		tap(filmList, 0);
		ShowListActivity shows = follow(next(films));
		assertEquals("银河国际影城", text(shows, R.id.titie_txt));
		assertEquals("星际归途", text(shows, R.id.film_name));
		assertTrue(screen(row(shows.findViewById(R.id.show_list), 0)).contains("国语3D|60.00元|50.00元|"));
	}

	@Test
	public void showsListTimesAndPricesAndAShowOpensSeatSelection() {
		FilmsOnCinemaActivity on = cinemasShowingF001();
		cinema(districts(on, R.id.film_district_list), 0, 0).performClick();
		ShowListActivity shows = follow(next(on));
		ListView list = loaded(shows, R.id.show_list);
		assertEquals("东方影城", text(shows, R.id.titie_txt));
		assertEquals(2, list.getCount());
		View first = row(list, 0);
		// Today's first time depends on when the test runs, so only its shape is matched; the rest
		// of the row is fixed.
		assertTrue(screen(first), screen(first).matches("\\d\\d:\\d\\d\\|国语2D\\|45.00元\\|35.00元\\|选座\\|"));
		click(shows, R.id.tomorrow_btn);
		// Tomorrow's shows are fixed at 10:00 and 19:30.
		assertEquals("10:00|国语2D|45.00元|35.00元|选座|", screen(row(list, 0)));
		assertEquals("19:30", screen(row(list, 1)).substring(0, 5));
		row(list, 1).findViewById(R.id.seat_btn).performClick();
		Intent it = next(shows);
		assertEquals(SeatSelectActivity.class.getName(), it.getComponent().getClassName());
		// Prices reach the seat screen as cent strings: 4500 and 3500 stand for 45.00元 and 35.00元.
		assertEquals("4500", it.getStringExtra("payMoney"));
		assertEquals("3500", it.getStringExtra("vipPayMoney"));
		assertEquals("星际归途", it.getStringExtra("filmName"));
		assertEquals("1号厅", it.getStringExtra("hallName"));
		// filmTime joins the show's date with the time 19:30:00.
		assertTrue(it.getStringExtra("filmTime").endsWith(" 19:30:00"));
		assertTrue(it.getStringExtra("message").startsWith("东方影城|星际归途|1号厅|"));
		// The ShowSeqNo extra must name a show that the backend's seat query knows.
		assertTrue(call("film?p=seat&showSeqNo=" + it.getStringExtra("ShowSeqNo")).contains("cinemaID"));
	}
}
