/*
 * Filters a list of shows down to those of one film by comparing each show's film id with the
 * given id, keeping the original order of the matching shows.
 */
package cn.com.elvaren.film.util;

import cn.com.elvaren.film.bean.Show;

import java.util.ArrayList;

public class FilmUtil {
	
	/**
	 * Reads the current cinema's shows from DataUtil; getAllShowsByFilms does the same filtering
	 * on a list the caller passes in.
	 */
	public static ArrayList<Show> getAllShowsByFilm(String filmId){
		ArrayList<Show> allShow = DataUtil.getCurrCinemaShow();
		ArrayList<Show> shows = new ArrayList<Show>();
		for (int i = 0; i < allShow.size(); i++) {
			Show s = allShow.get(i);
			if (s.getFilm().getId().equals(filmId)) {
				shows.add(allShow.get(i));
			}
		}
		return shows;
	}

	public static ArrayList<Show> getAllShowsByFilms(String filmId,
			ArrayList<Show> filmAllShow) {
		ArrayList<Show> shows = new ArrayList<Show>();
		for (int i = 0; i < filmAllShow.size(); i++) {
			Show s = filmAllShow.get(i);
			if (s.getFilm().getId().equals(filmId)) {
				shows.add(filmAllShow.get(i));
			}
		}
		return shows;
	}
	
}
