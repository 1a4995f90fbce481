package com.zendenia.main;

/**
 * One group of the expandable menu lists: an area, or Home, by its title.
 */
public class SampleTO {

	private String title;

	public SampleTO(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
