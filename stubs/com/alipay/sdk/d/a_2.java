/* Stand-in for the Alipay SDK's Base64 helper (com.alipay.sdk.d.a_2, under the scrambled name the
 * app calls): a(bytes) is the bytes in Base64 on one line, handed on to android.util.Base64. */
package com.alipay.sdk.d;

import android.util.Base64;

public class a_2 {

    private a_2() {
    }

    public static String a(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
