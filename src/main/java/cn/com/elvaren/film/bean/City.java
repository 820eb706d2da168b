/*
 * An id and display name for one city, both fixed by the constructor.
 */
package cn.com.elvaren.film.bean;

/**
 * 城市
 *
 */
public class City {
	private String id;
	private String name;

	public City(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
