/* Stand-in for the umeng social SDK's share service (com.umeng.socialize.controller.UMSocialService):
 * holds the share contents given to setShareMedia (each one kept), and a(Activity, boolean) opens
 * a share panel for them: Android's share chooser over an ACTION_SEND text/plain intent whose text
 * lists each held content's title and target URL. Obtained from UMServiceFactory. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UMSocialService {

    private final List<b_2> contents = new ArrayList<>();

    UMSocialService() {
    }

    /** Adds a content to share (each call keeps its content). */
    public void setShareMedia(b_2 content) {
        if (content != null) {
            synchronized (contents) {
                contents.add(content);
            }
        }
    }

    /** The contents held, in the order given. */
    public List<b_2> getShareMedia() {
        synchronized (contents) {
            return Collections.unmodifiableList(new ArrayList<>(contents));
        }
    }

    /** Opens the share panel from the activity. No account is needed to share through Android's
     * chooser, so forceLogin asks for nothing more. */
    public void a(Activity activity, boolean forceLogin) {
        if (activity == null) {
            return;
        }
        Set<String> lines = new LinkedHashSet<>();
        String subject = null;
        for (b_2 content : getShareMedia()) {
            StringBuilder line = new StringBuilder();
            if (content.a != null && content.a.length() > 0) {
                line.append(content.a);
                if (subject == null) {
                    subject = content.a;
                }
            }
            if (content.b != null && content.b.length() > 0) {
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(content.b);
            }
            if (line.length() > 0) {
                lines.add(line.toString());
            }
        }
        String text = String.join("\n", lines);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }
}
