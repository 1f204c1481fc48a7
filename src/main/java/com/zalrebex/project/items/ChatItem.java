/*
 * Mutable pair of a description string and an int resource; with no constructor, these start as
 * null and 0.
 */
package com.zalrebex.project.items;

public class ChatItem  {

	private String description;
	private int resource;

	public String getDescription() {
		return description;
	}

	public int getResource() {
		return resource;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

}
