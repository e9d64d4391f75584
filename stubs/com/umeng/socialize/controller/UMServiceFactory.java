/* Stand-in for the umeng social SDK's service factory
 * (com.umeng.socialize.controller.UMServiceFactory): hands out a share service. */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    private UMServiceFactory() {
    }

    /** A new share service holding no contents yet. */
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
