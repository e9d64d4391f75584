/*
 * Rebuilds WeiXinShareMedia objects from a Parcel through its Parcel constructor and allocates
 * typed arrays of the requested size for Android's Parcelable unmarshalling.
 */
package com.umeng.socialize.weixin.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信好友分享内容的 Parcelable.Creator（WeiXinShareMedia.CREATOR）
 */
class WeiXinShareMediaCreator implements Parcelable.Creator<WeiXinShareMedia> {

	@Override
	public WeiXinShareMedia createFromParcel(Parcel in) {
		return new WeiXinShareMedia(in);
	}

	@Override
	public WeiXinShareMedia[] newArray(int size) {
		return new WeiXinShareMedia[size];
	}
}
