/*
 * Rebuilds CircleShareContent objects from a Parcel through its Parcel constructor and allocates
 * typed arrays of the requested size, the two steps Android's Parcelable unmarshalling calls.
 */
package com.umeng.socialize.weixin.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 朋友圈分享内容的 Parcelable.Creator（CircleShareContent.CREATOR）
 */
class CircleShareContentCreator implements Parcelable.Creator<CircleShareContent> {

	@Override
	public CircleShareContent createFromParcel(Parcel in) {
		return new CircleShareContent(in);
	}

	@Override
	public CircleShareContent[] newArray(int size) {
		return new CircleShareContent[size];
	}
}
