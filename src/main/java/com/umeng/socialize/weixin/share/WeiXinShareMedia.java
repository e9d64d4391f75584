/*
 * Same shape as CircleShareContent, except that f() returns i.WEIXIN and one more constructor
 * accepts a t argument. Every constructor forwards to b_2, and all Parcel handling is inherited.
 */
package com.umeng.socialize.weixin.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.i;
import com.umeng.socialize.media.ab;
import com.umeng.socialize.media.ak;
import com.umeng.socialize.media.b_2;
import com.umeng.socialize.media.t;
import com.umeng.socialize.media.v;

public class WeiXinShareMedia extends b_2 {

	/**
	 * The Parcelable contract needs this public static CREATOR field to recreate instances from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<WeiXinShareMedia> CREATOR = new WeiXinShareMediaCreator();

	public WeiXinShareMedia() {
		super();
	}


	public WeiXinShareMedia(String title) {
		super(title);
	}


	public WeiXinShareMedia(v media) {
		super(media);
	}


	public WeiXinShareMedia(ak miniProgramMedia) {
		super(miniProgramMedia);
	}

	public WeiXinShareMedia(ab linkMedia) {
		super(linkMedia);
	}


	public WeiXinShareMedia(t locationEntity) {
		super(locationEntity);
	}

	protected WeiXinShareMedia(Parcel in) {
		super(in);
	}


	@Override
	public  i f(){
		return i.WEIXIN;

	}

	@Override
	public String toString() {
		// Labels fields a and b as mTitle and mTargetUrl after the superclass text.
		return super.toString()+"WeiXinShareMedia [mTitle=" + this.a
				+ ", mTargetUrl =" + this.b + "]";
	}
}
