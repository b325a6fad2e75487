/*
 * Keeps the online parameters as a string map: init first loads the copy saved by an earlier
 * start, then asks the server once, and a non-empty reply replaces both the map and the saved
 * copy. getConfigParams reads whichever map is current, so before the reply arrives it sees the
 * saved values.
 */
package com.valdarix.common.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valdarix.common.DBTConstant;
import com.valdarix.common.UserApp;
import com.valdarix.common.sensitiveword.SensitiveWordUtil;
import com.valdarix.common.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线参数：启动时从valdarix.config的onlineConfigUrl获取一个扁平JSON对象，并保存到下次启动
 */
public class DBTOnlineConfigAgent {

    private static final String TAG = "DBT-OnlineConfig";
    private static final String KEY_PARAMS = "DBTOnlineConfigParams";

    /**
     * Volatile and always swapped whole, never changed in place, so readers on any thread see
     * either the old map or the new one.
     */
    private static volatile Map<String, String> params = new HashMap<>();

    public static void init(final Context ctx) {
        params = parse(SharedPreferencesUtil.getString(ctx, KEY_PARAMS, ""));
        String url = DBTConstant.getValue("onlineConfigUrl");
        // Without a URL only the saved parameters are used.
        if (TextUtils.isEmpty(url)) {
            UserApp.LogE(TAG, "没有配置在线参数地址");
            return;
        }
        Request<String> request = new SensitiveWordUtil.Utf8StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, String> fetched = parse(response);
                // A reply that parses to no entries, such as text that is not a JSON object or an
                // empty object, keeps the earlier parameters and saved copy.
                if (!fetched.isEmpty()) {
                    params = fetched;
                    SharedPreferencesUtil.setString(ctx, KEY_PARAMS, response);
                }
                UserApp.LogD(TAG, "在线参数:" + fetched);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UserApp.LogE(TAG, "在线参数获取失败:" + error);
            }
        });
        // The agent keeps the parameters itself; each start asks the server anew.
        request.setShouldCache(false);
        VolleySingleton.getInstance(ctx).getRequestQueue().add(request);
    }

    /**
     * The online value of key; "" when it has none.
     */
    public static String getConfigParams(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, String> parse(String json) {
        Map<String, String> result = new HashMap<>();
        try {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Primitives become their text and anything else its JSON, for example
                // {"a":1,"b":[2]} gives a = 1 and b = [2]; a JSON null becomes the text null.
                result.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (RuntimeException e) {
            UserApp.LogD(TAG, "在线参数格式错误:" + e.getMessage());
        }
        return result;
    }
}
