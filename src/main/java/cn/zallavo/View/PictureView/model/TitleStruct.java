package cn.zallavo.View.PictureView.model;

/**
 * Tab title of one picture page; toString gives the label.
 */
public class TitleStruct {
	private String title;

	public TitleStruct(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}
}
