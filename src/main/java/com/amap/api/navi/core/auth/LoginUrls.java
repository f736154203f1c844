/*
 * Holds the address of the hosted mobile login page, with its return address percent-encoded into
 * the query string.
 */
package com.amap.api.navi.core.auth;

import android.net.Uri;

public final class LoginUrls {
    public static final String loginPageUrl =
            "https://account-sdk.amap.com/app/amap-pp/amap-login-h5/index.html"
                    + "?dip=20552&serviceType=amap&channel=h5&returnUrl="
                    + Uri.encode("https://restsdk.amap.com/local_login_success")
                    + "#/mobileLogin";
}
