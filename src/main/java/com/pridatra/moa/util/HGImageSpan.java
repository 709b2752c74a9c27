/*
 * An ImageSpan that also carries a tag string and an EMOJI or SDCARD type, and returns from
 * getDrawable a drawable it stores itself.
 */
package com.pridatra.moa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class HGImageSpan extends ImageSpan{
	private String imgTag;
	private Drawable d;
	private Type imageType = Type.EMOJI;
	public HGImageSpan(Context context, Bitmap b, String imgPath) {
		super(context, b);
		imgTag = imgPath;
		// Loads the drawable from the file at imgPath; if that yields null, falls back to the
		// bitmap drawable the superclass built from b, then sizes it to its intrinsic dimensions.
		d = Drawable.createFromPath(imgTag);
		if (d == null) {
			d = super.getDrawable();
		}
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	}
	
	private HGImageSpan(Context context, Drawable d, String imgTag) {
		super(d);
		this.imgTag = imgTag;
	}
	
	public HGImageSpan(Drawable d, String imgPath) {
		super(d);
		imgTag = imgPath;
		this.d = d;
	}
	
	public String getImageTag()
	{
		return imgTag;
	}
	
	@Override
	public Drawable getDrawable()
	{
		return this.d;
	}
	
	public void setImageType(Type tp)
	{
		imageType = tp;
	}
	
	public Type getImageType()
	{
		return imageType;
	}
	
	public enum Type
	{
		EMOJI,
		SDCARD
	}
}
