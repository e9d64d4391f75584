/* Stand-in for the umeng social SDK's media (com.umeng.socialize.media.v): a picture, sound or
 * video to share, by its address and title. */
package com.umeng.socialize.media;

public class v {

    private final String url;
    private String title;

    public v(String url) {
        this.url = url;
    }

    public v(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
