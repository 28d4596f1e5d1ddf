/*
 * Reads a JSON config string, passes its app id and api key to SDK.init, and returns the placement
 * id from the same config. The result is an empty string when a key is missing or the text is not
 * valid JSON, so callers treat an empty result as failure. The SDK is started before the placement
 * key is checked, so a config that lacks only the placement still initialises it.
 */
package com.bralavo.adapters.admob;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bralavo.core.api.SDK;
import com.bralavo.core.api.SDKInitListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MPSDKHepler {
    public static String TAG = "admob_adapter";
    public static String place_key = "placement_id";
    public static String app_key = "api_key";
    public static String appid_key = "app_id";

    public MPSDKHepler() {}

    /**
     * Example: {"app_id":"a","api_key":"k","placement_id":"p"} starts the SDK with a and k and
     * returns "p".
     */
    public static String initMPSDK(Context context, String metaData) {
        // An empty string is only logged here; parsing it below throws JSONException, which the
        // catch turns into an empty result.
        if(TextUtils.isEmpty(metaData)) {
            Log.e(TAG,"init: config error(param empty):" + metaData);
        }

         // Stays empty on every early return and on the JSON error path.
         String placeid = "";
        try {
            // init sdk
            JSONObject config = new JSONObject(metaData);
            if(!config.has(appid_key)) {
                Log.e(TAG,"init: config error(appid is empty):" + metaData);
                return placeid;
            }
            String appid = config.getString(appid_key);
            if(!config.has(app_key)) {
                Log.e(TAG,"init: config error(appkey is empty):" + metaData);
                return placeid;
            }
            String appkey = config.getString(app_key);
            // The init outcome only reaches the log, and the returned id does not depend on it.
            SDK.init(context, appid, appkey, new SDKInitListener() {
                @Override
                public void initSuccess() {
                    Log.i(TAG,"init: initSuccess");
                }

                @Override
                public void initFail(String msg) {
                    Log.e(TAG,"init: config error(msg):" + msg);
                }
            });

            // get placeid
            if(!config.has(place_key)) {
                Log.e(TAG,"init: config error(placeid is empty):" + metaData);
                return placeid;
            }
            placeid = config.getString(place_key);
        } catch (JSONException e) {
            Log.e(TAG,"init: config error(param not json format):" + metaData);
        }
        return placeid;
    }
}
