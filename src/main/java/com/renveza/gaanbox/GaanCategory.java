/*
 * Plain value holder: the two-argument constructor leaves photo at -1, and the three-argument one
 * chains to it and then sets photo.
 */
package com.renveza.gaanbox;

/**
 * One home screen category tile: its id in the category table, its name and its drawable, -1 when
 * it has none (such an entry gets no tile).
 */
public class GaanCategory {
	int id;
	String name;
	int photo = -1;

	public GaanCategory(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public GaanCategory(int id, String name, int photo) {
		this(id, name);
		this.photo = photo;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPhoto() {
		return photo;
	}
}
