/* Stand-in for the umeng social SDK's mini-program media (com.umeng.socialize.media.ak): a
 * mini program to share, by the web page shown where it can't open, its title and its path. */
package com.umeng.socialize.media;

public class ak {

    private final String url;
    private String title;
    private String path;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
