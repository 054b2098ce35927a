package cn.zallavo.View.PictureView.model;

import java.util.ArrayList;

/**
 * One named group of pictures: a place name and its image URLs.
 */
public class ItemEntity {
	private String name;
	private ArrayList<String> imageUrls;

	public ItemEntity(String name, ArrayList<String> imageUrls) {
		this.name = name;
		this.imageUrls = imageUrls;
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}
}
