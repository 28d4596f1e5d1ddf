// Stand-in for the ad SDK's com.mpcore.common.utils.StringUtils (outside code, not in the repo):
// URL-encodes a value for a stats query string.
package com.mpcore.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
