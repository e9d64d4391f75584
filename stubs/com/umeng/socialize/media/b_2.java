/* Stand-in for the umeng social SDK's base share content (com.umeng.socialize.media.b_2, under
 * the scrambled name the app calls): a title (a) and a target URL (b), taken from a string or
 * from a link, mini-program, media or location; Parcelable (writes a then b, reads them back in
 * that order). f() names the platform the content is meant for (none here; subclasses name one). */
package com.umeng.socialize.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.i;

public class b_2 implements Parcelable {

    /** Title. */
    public String a;
    /** Target URL. */
    public String b;

    public b_2() {
    }

    public b_2(String title) {
        this.a = title;
    }

    public b_2(ab linkMedia) {
        if (linkMedia != null) {
            this.a = linkMedia.getTitle();
            this.b = linkMedia.getUrl();
        }
    }

    public b_2(ak miniProgramMedia) {
        if (miniProgramMedia != null) {
            this.a = miniProgramMedia.getTitle();
            this.b = miniProgramMedia.getUrl();
        }
    }

    public b_2(v media) {
        if (media != null) {
            this.a = media.getTitle();
            this.b = media.getUrl();
        }
    }

    public b_2(t location) {
        if (location != null) {
            this.a = location.getName();
            this.b = location.toUri();
        }
    }

    protected b_2(Parcel in) {
        this.a = in.readString();
        this.b = in.readString();
    }

    /** The platform this content is meant for; null: any. */
    public i f() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
    }
}
