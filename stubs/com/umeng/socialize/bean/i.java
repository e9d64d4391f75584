/* Stand-in for the umeng social SDK's share platforms (com.umeng.socialize.bean.i, under the
 * scrambled name the app calls): the platforms the app's share contents name. */
package com.umeng.socialize.bean;

public enum i {
    /** WeChat chat. */
    WEIXIN,
    /** WeChat moments (朋友圈). */
    WEIXIN_CIRCLE
}
