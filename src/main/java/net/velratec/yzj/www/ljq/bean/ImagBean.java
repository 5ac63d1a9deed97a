package net.velratec.yzj.www.ljq.bean;

import android.graphics.Bitmap;

/**
 * One alarm picture: its alarm type name, the picture and its file path.
 */
public class ImagBean {
	private String name;
	private Bitmap bitmap;
	private String imgUri;

	public ImagBean(String name, Bitmap bitmap, String imgUri) {
		this.name = name;
		this.bitmap = bitmap;
		this.imgUri = imgUri;
	}

	public String getName() {
		return name;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getImgUri() {
		return imgUri;
	}
}
