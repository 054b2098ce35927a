package cn.zallavo.View.PictureView.model;

/**
 * Content of one picture page: its category label and its page position.
 */
public class ContentStruct {
	public String daString;
	public int index;
}
