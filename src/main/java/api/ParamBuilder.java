/*
 * Turns SDK arguments into org.json JSONObject request bodies. Two helpers do the work: one copies
 * a map as string pairs, the other pairs a list of key names with a list of values. Each build
 * method fixes the field names of one request shape. Init and robot-init bodies nest the customer
 * and device objects made by buildCustomerInfo and buildBasicInfo, and message and queue bodies
 * nest an inner message object. Only buildRobotParams adds its own timestamp, nonce and signature,
 * and app_id and customer_id are added only when non-empty.
 */
package api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;

import util.SignUtil;

/**
 * Builds the JSON bodies of the SDK's requests. Null values are left out.
 */
class ParamBuilder {
    /**
     * Shared by every caller; nonceSeed draws from it while holding its lock.
     */
    private static final Random RANDOM = new Random();

    /** A new random number from 1 to 999999. */
    static long nonceSeed() {
        synchronized (RANDOM) {
            // nextInt(999999) yields 0 to 999998, and the +1 shifts this so zero is never drawn,
            // which keeps the nonce product in buildRobotParams non-zero for any positive
            // timestamp.
            return 1 + RANDOM.nextInt(999999);
        }
    }

    /**
     * Keys and values go through String.valueOf, so the number 5 becomes "5"; entries with a null
     * key or value are dropped, and when two keys have the same string form, the later one in
     * iteration order wins.
     */
    private static JSONObject strings(Map map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Object e : map.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            if (entry.getKey() != null && entry.getValue() != null) {
                json.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return json;
    }

    /**
     * Pairs names[i] with values[i] by index. values must be at least as long as names, or the
     * loop throws ArrayIndexOutOfBoundsException; any extra values are ignored.
     */
    private static JSONObject keys(String[] names, Object... values) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < names.length; i++) {
            json.put(names[i], values[i]);
        }
        return json;
    }

    /**
     * Starts from the custom fields as flat strings, then nests the emails and cellphones objects.
     * A null or empty email or phone map adds no key, and a custom key that is itself named emails
     * or cellphones is overwritten.
     */
    static JSONObject buildCustomerInfo(Map customInfo, Map emailInfo, Map phoneInfo) throws JSONException {
        JSONObject json = customInfo == null ? new JSONObject() : strings(customInfo);
        if (emailInfo != null && !emailInfo.isEmpty()) {
            json.put("emails", strings(emailInfo));
        }
        if (phoneInfo != null && !phoneInfo.isEmpty()) {
            json.put("cellphones", strings(phoneInfo));
        }
        return json;
    }

    /**
     * The os, os_version and model values come from android.os.Build; app_version is the
     * versionName of the calling app's own package.
     */
    static JSONObject buildBasicInfo(Context ctx, String basicInfo) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("os", "android");
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("model", Build.MODEL);
        if (ctx != null) {
            try {
                json.put("app_version", ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
            } catch (Exception e) {
                // package not found: app_version is left out
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so neither adds an extra key.
        if (!TextUtils.isEmpty(basicInfo)) {
            json.put("extra", basicInfo);
        }
        return json;
    }

    static JSONObject buildInitParams(JSONObject customer, JSONObject device, String nonce, String timestamp,
                                      String echostr, String sdkToken, String sdkVersion, String signature,
                                      String appId) throws JSONException {
        // Eight key names matched by position to the eight arguments; when a field is added, both
        // lists must keep the same length and order.
        JSONObject json = keys(new String[]{"customer", "device", "nonce", "timestamp", "echostr", "sdk_token",
                "sdk_version", "signature"}, customer, device, nonce, timestamp, echostr, sdkToken, sdkVersion, signature);
        if (!TextUtils.isEmpty(appId)) {
            json.put("app_id", appId);
        }
        return json;
    }

    static JSONObject buildRobotInitParams(JSONObject customer, String customerId, JSONObject device, String nonce,
                                           String timestamp, String echostr, String sdkToken, String sdkVersion,
                                           String signature, String appId) throws JSONException {
        // The same body as buildInitParams, with customer_id added when one is given.
        JSONObject json = buildInitParams(customer, device, nonce, timestamp, echostr, sdkToken, sdkVersion, signature, appId);
        if (!TextUtils.isEmpty(customerId)) {
            json.put("customer_id", customerId);
        }
        return json;
    }

    static JSONObject buildMessage(String customerInfo, String extraInfo, String current, long createdAt, String type,
                                   int agentGroupId, String content, String replyMessageId) throws JSONException {
        // createdAt and agentGroupId are stored as JSON numbers, and the other fields as strings.
        return keys(new String[]{"customer_info", "extra_info", "current", "created_at", "type", "agent_group_id",
                "content", "reply_message_id"}, customerInfo, extraInfo, current, createdAt, type, agentGroupId,
                content, replyMessageId);
    }

    static JSONObject buildMessageParams(String url, String customerId, String sdkToken, String timestamp,
                                         String messageId, String messageType, String body, int replyType,
                                         String basicInfo, JSONObject message) throws JSONException {
        // message holds the object from buildMessage, and replyType is stored as a number.
        return keys(new String[]{"url", "customer_id", "sdk_token", "timestamp", "message_id", "message_type", "body",
                "reply_type", "basic_info", "message"}, url, customerId, sdkToken, timestamp, messageId, messageType,
                body, replyType, basicInfo, message);
    }

    static JSONObject buildQueueMessage(String secret, String agentMessage, String messageTime, long payloadTime,
                                        int payloadType, String extraInfo, String avatar) throws JSONException {
        return keys(new String[]{"secret", "agent_message", "message_time", "payload_time", "payload_type",
                "extra_info", "avatar"}, secret, agentMessage, messageTime, payloadTime, payloadType, extraInfo, avatar);
    }

    static JSONObject buildQueueParams(String nonce, String echostr, String key, String preMessage,
                                       JSONObject message) throws JSONException {
        return keys(new String[]{"nonce", "echostr", "key", "pre_message", "message"},
                nonce, echostr, key, preMessage, message);
    }

    /** Signs the request itself, so the key is never sent. */
    static JSONObject buildRobotParams(String apiKey, String sdkToken, String appId, String messageId,
                                       Integer sessionId, JSONObject message) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sdk_token", sdkToken);
        if (!TextUtils.isEmpty(appId)) {
            json.put("app_id", appId);
        }
        json.put("message_id", messageId);
        json.put("session_id", sessionId);
        json.put("message", message);
        long timestamp = System.currentTimeMillis();
        // The nonce is a seed of 1 to 999999 times the millisecond timestamp; for example, seed 7
        // and timestamp 1000 give 7000. The product stays below Long.MAX_VALUE while timestamps
        // are under about 9.2e12 ms. Both are sent as decimal strings, while SignUtil.sign
        // receives the long values.
        long nonce = nonceSeed() * timestamp;
        json.put("timestamp", String.valueOf(timestamp));
        json.put("nonce", String.valueOf(nonce));
        json.put("signature", SignUtil.sign(apiKey, sdkToken, timestamp, nonce));
        return json;
    }

    /**
     * Each key gets its argument in order; a null extra leaves that key out, as the class rule
     * says.
     */
    static JSONObject buildContent(String type, String content, String extra) throws JSONException {
        return keys(new String[]{"type", "content", "extra"}, type, content, extra);
    }
}
