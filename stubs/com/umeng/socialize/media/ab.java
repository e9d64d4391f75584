/* Stand-in for the umeng social SDK's link media (com.umeng.socialize.media.ab): a web page to
 * share, by its address and title. */
package com.umeng.socialize.media;

public class ab {

    private final String url;
    private String title;

    public ab(String url) {
        this.url = url;
    }

    public ab(String url, String title) {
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
