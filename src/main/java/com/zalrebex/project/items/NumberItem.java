/*
 * Mutable record of one phone number with its label and two boolean flags, favorite and zangi,
 * which both start false.
 */
package com.zalrebex.project.items;

public class NumberItem {

	/**
	 * Defaults to "Mobile", so getLabel returns that until setLabel replaces it.
	 */
	private String label = "Mobile";
	private String number;
	private boolean favorite;
	private boolean zangi;

	public String getLabel() {
		return label;
	}

	public String getNumber() {
		return number;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public boolean isZangi() {
		return zangi;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setZangi(boolean zangi) {
		this.zangi = zangi;
	}
}
