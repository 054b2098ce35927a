package cn.zallavo.View.PictureView.model;

import java.io.Serializable;

/**
 * Content of one picture page: its category label and its page position.
 */
public class ContentStruct implements Serializable {
	public String daString;
	public int index;
}
