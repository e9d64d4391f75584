/* Stand-in for the umeng social SDK's mini-program media (com.umeng.socialize.media.ak): a
 * mini program to share, by the web page shown where it can't open, and its title. */
package com.umeng.socialize.media;

public class ak {

    private final String url;
    private String title;

    public ak(String url) {
        this.url = url;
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
