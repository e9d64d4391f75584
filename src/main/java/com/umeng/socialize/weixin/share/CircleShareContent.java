/*
 * Share content aimed at the WEIXIN_CIRCLE constant of i. Each constructor hands its argument
 * unchanged to b_2, and the class only overrides f() and toString(), so Parcel writing and reading
 * are left to b_2.
 */
package com.umeng.socialize.weixin.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.i;
import com.umeng.socialize.media.ab;
import com.umeng.socialize.media.ak;
import com.umeng.socialize.media.b_2;
import com.umeng.socialize.media.v;

/**
 * 朋友圈分享内容封装类
 */
public class CircleShareContent extends b_2{
	public CircleShareContent() {
	}

	public CircleShareContent(String title) {
		super(title);
	}

	public CircleShareContent(ab linkMedia) {
		super(linkMedia);
	}

	public CircleShareContent(ak miniProgramMedia) {
		super(miniProgramMedia);
	}

	public CircleShareContent(v media) {
		super(media);
	}

	protected CircleShareContent(Parcel in) {
		super(in);
	}

	/**
	 * Android finds this static field by name when it rebuilds a CircleShareContent from a Parcel,
	 * so it must stay public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<CircleShareContent> CREATOR=new CircleShareContentCreator();

	@Override
	public  i f(){
		return i.WEIXIN_CIRCLE;

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	@Override
	public String toString() {
		// Appends fields a and b after the superclass text, labelled mTitle and mTargetUrl.
		return super.toString()+"CircleShareContent [mTitle=" + this.a
				+ ", mTargetUrl =" + this.b + "]";
	}
}
