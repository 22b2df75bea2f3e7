/*
 * Turns SDK calls into signed HTTP requests against a remote service, through one lazily created
 * instance that holds one shared HttpClient. Each public method first checks its required strings
 * and reports "Parameter error" to the callback when one is empty. Otherwise it builds a URL and a
 * payload and hands both to the client with an endpoint-specific callback object that also
 * receives this instance. There are three payload shapes: signed form fields from
 * createBaseParams, a signed map turned into a sorted query string by buildQueryString, or a JSON
 * body assembled by ParamBuilder. The client is created on demand by ensureClient and dropped by
 * release. Exceptions are printed rather than rethrown, and in those paths the callback is not
 * called.
 */
package api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import app.network.FileCallback;
import app.network.HttpClient;
import app.network.HttpClientConfig;
import app.network.RequestParams;
import util.SignUtil;

public class ServiceApi {

    /**
     * Volatile so that a thread reading a non-null value in the unlocked check of getInstance also
     * sees the fully constructed object behind it.
     */
    private static volatile ServiceApi instance;

    /**
     * Shared by every request. Request paths reach it through ensureClient, never directly, so
     * after release sets it to null the next request builds a new client.
     */
    private HttpClient httpClient;
    private String apiKey;
    private String customerKey;
    private volatile boolean initialized;

    /**
     * Private, so getInstance is the only way to obtain an object. The client is built here at
     * once instead of waiting for the first request.
     */
    private ServiceApi() {
        httpClient = null;
        apiKey = null;
        customerKey = null;
        initialized = false;
        ensureClient();
    }

    /**
     * Double-checked locking. The outer null test keeps the common path free of locking. The inner
     * test, run under the class lock, stops two threads that both saw null from each creating an
     * instance.
     */
    public static ServiceApi getInstance() {
        if (instance == null) {
            synchronized (ServiceApi.class) {
                if (instance == null) {
                    instance = new ServiceApi();
                }
            }
        }
        return instance;
    }

    /**
     * Form fields shared by the signed POST calls: nonce, timestamp, sdk_token, a random UUID as
     * echostr, sdk_version, platform, language and signature. app_id is added only for a non-empty
     * appId. A new RequestParams is built on every call, so callers can add fields without
     * affecting other requests.
     */
    private RequestParams createBaseParams(String sdkToken, String apiKey,
                                           String appId) {
        RequestParams requestParams = new RequestParams();
        // The timestamp is read once and then used for both the sent "timestamp" field and the
        // sign input, so the two always agree.
        long timestamp = System.currentTimeMillis();
        String timeString = String.valueOf(timestamp);
        // The nonce is the seed times a second clock read, which can differ from timestamp by a
        // millisecond or more. The product is a Java long and wraps on overflow. Because the same
        // long is both sent and signed, the wrapped value still matches.
        long nonce = ParamBuilder.nonceSeed() * System.currentTimeMillis();
        String nonceString = String.valueOf(nonce);
        // A fresh random UUID per request, sent as echostr. It is not part of the sign input.
        String echostr = UUID.randomUUID().toString();
        requestParams.put("nonce", nonceString);
        requestParams.put("timestamp", timeString);
        requestParams.put("sdk_token", sdkToken);
        requestParams.put("echostr", echostr);
        requestParams.put("sdk_version", Constants.version);
        requestParams.put("platform_name", "android");
        requestParams.put("platform", "android");
        requestParams.put("language", LocaleUtil.getLanguage());
        if (!TextUtils.isEmpty(appId)) {
            requestParams.put("app_id", appId);
        }
        // SignUtil.sign receives only apiKey, sdkToken, timestamp and nonce. Fields put into the
        // params before this line, or by callers afterwards (status, content, agent_id and so on),
        // do not enter that signature.
        requestParams.put("signature", SignUtil.sign(apiKey, sdkToken, timestamp, nonce));
        return requestParams;
    }

    private String buildUrl(String domain, String path) {
        if (!isHttpsUrl(domain)) {
            return Constants.defaultScheme + domain + path;
        }
        return domain + path;
    }

    private String buildUrlWithParams(HashMap params, String domain, String apiKey, String path) {
        if (!isHttpsUrl(domain)) {
            return Constants.defaultScheme + domain + path + buildQueryString(params, apiKey);
        }
        return domain + path + buildQueryString(params, apiKey);
    }

    /**
     * Builds "?k1=v1&k2=v2&sign=S". The pairs are sorted by key and have URL-encoded values. S is
     * computed over the pair text followed by apiKey. Example: {app_id:"A"} with apiKey "K" gives
     * the pair text "app_id=A&" and the signed text "app_id=A&K", so the result is
     * "?app_id=A&sign=" + signString("app_id=A&K"). A null or empty map skips the loop, so the
     * signed text is just "K".
     */
    private String buildQueryString(Map params, String apiKey) {
        StringBuilder builder = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            // The array is sized from size() and filled in iterator order before sorting. Every
            // key and value is cast to String, which holds for every map built in this class.
            String keys[] = new String[params.size()];
            Iterator it = params.keySet().iterator();
            for (int i = 0; it.hasNext(); i++) {
                keys[i] = (String) it.next();
            }
            // The signed text follows this order, so any change to KeyOrderComparator changes
            // every sign value produced here.
            Arrays.sort(keys, new KeyOrderComparator(this));
            if (keys.length > 0) {
                try {
                    for (int j = 0; j < keys.length; j++) {
                        // Null and empty values are skipped entirely: they are neither sent nor
                        // signed. A caller that puts "" therefore leaves no trace of that key in
                        // the URL.
                        if (!TextUtils.isEmpty((CharSequence) params.get(keys[j]))) {
                            builder.append(keys[j]).append("=");
                            // Values are encoded before they are appended, so the signed text
                            // holds encoded values. buildSearchUrl differs: it signs q raw.
                            builder.append(URLEncoder.encode((String) params.get(keys[j]), "UTF-8"));
                            builder.append("&");
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this path is not
                    // expected to run. If it did, the pairs appended so far would still be signed
                    // and returned.
                    e.printStackTrace();
                }
            }
        }
        // The signature covers the sorted query string followed by the key
        String sign = builder.toString() + apiKey;
        // The "?" is inserted only after the signed text has been taken, so it is not part of the
        // signature. The "&" left after the last pair is where "sign=" attaches.
        builder.insert(0, "?");
        builder.append("sign=").append(SignUtil.signString(sign));
        return builder.toString();
    }

    private boolean isHttpsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("https://");
    }

    /**
     * Carries the same fields and signature as createBaseParams, but as a HashMap.
     * buildQueryString can then sort it into a GET query and sign it again, so these requests
     * carry both "signature" and "sign", and the sign input includes the signature value.
     */
    private HashMap createSignedMap(String sdkToken, String apiKey, String appId) {
        HashMap params = new HashMap();
        long timestamp = System.currentTimeMillis();
        String timeString = String.valueOf(timestamp);
        long nonce = ParamBuilder.nonceSeed() * System.currentTimeMillis();
        String nonceString = String.valueOf(nonce);
        String echostr = UUID.randomUUID().toString();
        params.put("nonce", nonceString);
        params.put("timestamp", timeString);
        params.put("sdk_token", sdkToken);
        params.put("echostr", echostr);
        params.put("sdk_version", Constants.version);
        params.put("platform_name", "android");
        params.put("platform", "android");
        params.put("language", LocaleUtil.getLanguage());
        if (!TextUtils.isEmpty(appId)) {
            params.put("app_id", appId);
        }
        params.put("signature", SignUtil.sign(apiKey, sdkToken, timestamp, nonce));
        return params;
    }

    /**
     * Creates a client with default config the first time one is needed, and again after release.
     * Callers use the returned reference, not the field, so each request works with the client
     * that existed when it was sent.
     */
    private HttpClient ensureClient() {
        if (httpClient == null) {
            HttpClientConfig config = new HttpClientConfig();
            config.applyDefaults();
            httpClient = new HttpClient(config);
        }
        return httpClient;
    }

    /**
     * apiKey is appended to the signed text, not to the link. q is URL-encoded in the link but
     * signed raw, and appId goes into both without encoding. For q "a b" and apiKey "K" the
     * signed text is "q=a b&K" while the link carries
     * "?q=a+b". Returns "" if anything in building throws.
     */
    public String buildSearchUrl(String q, String domain, String apiKey, String appId) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // The two branches differ only by the app_id pair, which appears in both the signed
            // text and the link. With appId "A", q "a b" and apiKey "K", the signed text is "q=a
            // b&app_id=A&K" and the link ends "?q=a+b&app_id=A&sign=" followed by the signed
            // value.
            if (TextUtils.isEmpty(appId)) {
                String paramsString = "q=" + q + "&" + apiKey;
                // Same scheme rule as buildUrl, written out inline because the query here is built
                // by hand rather than through buildQueryString.
                if (!isHttpsUrl(domain)) {
                    stringBuilder.append(Constants.defaultScheme).append(domain)
                            .append(Constants.UrlPaths.articleSearch)
                            .append("?q=").append(URLEncoder.encode(q, "UTF-8"))
                            .append("&sign=").append(SignUtil.signString(paramsString));
                } else {
                    stringBuilder.append(domain).append(Constants.UrlPaths.articleSearch)
                            .append("?q=").append(URLEncoder.encode(q, "UTF-8"))
                            .append("&sign=").append(SignUtil.signString(paramsString));
                }
            } else {
                String paramsString = "q=" + q + "&app_id=" + appId + "&" + apiKey;
                if (!isHttpsUrl(domain)) {
                    stringBuilder.append(Constants.defaultScheme).append(domain)
                            .append(Constants.UrlPaths.articleSearch)
                            .append("?q=").append(URLEncoder.encode(q, "UTF-8"))
                            .append("&app_id=").append(appId)
                            .append("&sign=").append(SignUtil.signString(paramsString));
                } else {
                    stringBuilder.append(domain).append(Constants.UrlPaths.articleSearch)
                            .append("?q=").append(URLEncoder.encode(q, "UTF-8"))
                            .append("&app_id=").append(appId)
                            .append("&sign=").append(SignUtil.signString(paramsString));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
        return stringBuilder.toString();
    }

    /**
     * Only q and domain are required. apiKey and appId go straight into buildSearchUrl, which
     * appends apiKey to the signed text.
     */
    public void searchArticles(String q, String domain, String apiKey, String appId, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(q) || TextUtils.isEmpty(domain)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = buildSearchUrl(q, domain, apiKey, appId);
                if (Constants.debug) {
                    Log.i("servicesdk", "articlesSearchJsonAPi url =" + urlStr);
                }
                // An empty URL means buildSearchUrl failed. The request is dropped and callback is
                // not told.
                if (TextUtils.isEmpty(urlStr)) {
                    return;
                }
                // A GET request. ArticleSearchCallback receives this instance and the caller's
                // callback and handles the response.
                ensureClient().get(urlStr, new ArticleSearchCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apiKey is the key appended before signing the query. appId, when present, is sent as
     * app_id.
     */
    public void listArticles(String domain, String apiKey, String appId, ApiCallback callback) {
        try {
            // Both domain and apiKey must be non-empty. appId is optional.
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                // This map has no nonce, timestamp or token, only an optional app_id. With no
                // appId the URL ends "?sign=" + signString(apiKey). With appId "A" it ends
                // "?app_id=A&sign=" + signString("app_id=A&" + apiKey).
                HashMap params = new HashMap();
                if (!TextUtils.isEmpty(appId)) {
                    params.put("app_id", appId);
                }
                String urlStr = buildUrlWithParams(params, domain, apiKey, Constants.UrlPaths.articleList);
                if (Constants.debug) {
                    Log.i("servicesdk", "listArticlesJsonAPi url =" + urlStr);
                }
                // A GET request handled by ArticleListCallback.
                ensureClient().get(urlStr, new ArticleListCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getArticleById(String domain, String apiKey, int articleId, String appId, ApiCallback callback) {
        try {
            // Same required pair as listArticles. articleId is not range-checked, so 0 or a
            // negative id goes into the path unchanged.
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                HashMap params = new HashMap();
                if (!TextUtils.isEmpty(appId)) {
                    params.put("app_id", appId);
                }
                // The id becomes part of the path before the query, so it is not signed. For id 42
                // the path is Constants.UrlPaths.articleById + "42.json", followed by the signed
                // query.
                String urlStr = buildUrlWithParams(params, domain, apiKey, Constants.UrlPaths.articleById + articleId + ".json");
                if (Constants.debug) {
                    Log.i("servicesdk", "articlesJsonById url =" + urlStr);
                }
                // A GET request handled by ArticleByIdCallback.
                ensureClient().get(urlStr, new ArticleByIdCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty customInfo is changed in place, so the
     * caller's map gains sdk_token, primary_key and customer_token. A null or empty one is
     * replaced by a new map.
     */
    public void customerInit(Context context, String domain, String apiKey, String sdkToken, String customerId, Map customInfo, Map emailInfo, Map phoneInfo, String appId, String basicInfo, ApiCallback callback) {
        try {
            // domain, apiKey and sdkToken are required. customerId, the info maps, appId and
            // basicInfo may be empty.
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                // A non-null map that is empty is also replaced, so the caller's empty map stays
                // untouched.
                if (customInfo == null || customInfo.isEmpty()) {
                    customInfo = new HashMap();
                }
                customInfo.put("sdk_token", sdkToken);

                // primary_key names the field that identifies the customer: sdk_token when
                // customerId is empty, customer_token otherwise. customer_token is written in both
                // cases, so with no customerId it carries that empty or null value.
                if (TextUtils.isEmpty(customerId)) {
                    customInfo.put("primary_key", "sdk_token");
                } else {
                    customInfo.put("primary_key", "customer_token");
                }
                customInfo.put("customer_token", customerId);
                String urlStr;
                RequestParams requestParams;
                // The inner try keeps failures in URL or body building apart from the outer catch.
                // It ends the call with a bare return, while the outer catch prints the exception.
                try {
                    urlStr = buildUrl(domain, Constants.UrlPaths.customerInit);
                    // The customer info, email and phone maps are merged into one JSON object, and
                    // basicInfo with the context is turned into a second. Both are nested into the
                    // init body below.
                    JSONObject params = ParamBuilder.buildCustomerInfo(customInfo, emailInfo, phoneInfo);
                    JSONObject basicInfoObject = ParamBuilder.buildBasicInfo(context, basicInfo);
                    // Same timestamp and nonce scheme as createBaseParams. Here the values are
                    // passed as strings into the JSON body, and the numeric values go to
                    // SignUtil.sign.
                    long timestamp = System.currentTimeMillis();
                    long nonce = ParamBuilder.nonceSeed() * System.currentTimeMillis();
                    String echostr = UUID.randomUUID().toString();
                    requestParams = new RequestParams();
                    JSONObject jsonObj = ParamBuilder.buildInitParams(params, basicInfoObject,
                            String.valueOf(nonce), String.valueOf(timestamp), echostr, sdkToken,
                            Constants.version, SignUtil.sign(apiKey, sdkToken, timestamp, nonce),
                            appId);
                    // The body is the JSON text of the object, sent as JSON below rather than as
                    // form fields.
                    requestParams.setJsonBody(jsonObj.toString());
                } catch (Exception e) {
                    // A failure while building the body ends the call without a request and
                    // without calling callback.
                    return;
                }
                if (Constants.debug) {
                    Log.i("servicesdk", "customerInit url =" + urlStr + "  ;customerInit params =" + requestParams.toJsonString());
                }
                // CustomerInitCallback receives this instance and the caller's callback.
                ensureClient().postJson(urlStr, requestParams, new CustomerInitCallback(this, callback));
            }
        } catch (Exception e) {
            // Exceptions outside the inner try, such as from the client call, are printed, and
            // callback is not called.
            e.printStackTrace();
        }
    }

    public void sdkPushStatus(String domain, String apiKey, String sdkToken, String status, String deviceToken, String appId, ApiCallback callback) {
        try {
            // deviceToken is required here along with the usual domain, apiKey and sdkToken.
            // status may be empty.
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken) || TextUtils.isEmpty(deviceToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = buildUrl(domain, Constants.UrlPaths.sdkPush);
                // status and device_token are added after the base fields, so they are outside the
                // values SignUtil.sign received.
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                requestParams.put("status", status);
                requestParams.put("device_token", deviceToken);
                if (Constants.debug) {
                    Log.i("servicesdk", "sdkPushStatus url =" + urlStr + " ;sdkPushStatus params =" + requestParams.toFormString());
                }
                // Sent as a form POST. SdkPushCallback handles the response.
                ensureClient().postForm(urlStr, requestParams, new SdkPushCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * customerToken decides primary_key and fills customer_token. robotUrl is the base of the
     * request URL and is used without the scheme step of buildUrl.
     */
    public void robotInit(Context context, String domain, String apiKey, String sdkToken, String customerToken, Map customInfo, Map emailInfo, Map phoneInfo, String appId, String basicInfo, String robotUrl, String customerId, ApiCallback callback) {
        try {
            // The domain check still gates the call even though the URL below is built from
            // robotUrl, which is not checked.
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                // Same map handling as customerInit. Here customerToken drives primary_key and
                // customer_token, and customerId is passed separately to buildRobotInitParams.
                if (customInfo == null || customInfo.isEmpty()) {
                    customInfo = new HashMap();
                }
                customInfo.put("sdk_token", sdkToken);

                if (TextUtils.isEmpty(customerToken)) {
                    customInfo.put("primary_key", "sdk_token");
                } else {
                    customInfo.put("primary_key", "customer_token");
                }
                customInfo.put("customer_token", customerToken);
                String urlStr;
                RequestParams requestParams;
                try {
                    // robotUrl is concatenated directly with the path, without the https test that
                    // buildUrl applies.
                    urlStr = robotUrl + Constants.UrlPaths.robotInit;
                    JSONObject params = ParamBuilder.buildCustomerInfo(customInfo, emailInfo, phoneInfo);
                    JSONObject basicInfoObject = ParamBuilder.buildBasicInfo(context, basicInfo);
                    long timestamp = System.currentTimeMillis();
                    long nonce = ParamBuilder.nonceSeed() * System.currentTimeMillis();
                    String echostr = UUID.randomUUID().toString();
                    requestParams = new RequestParams();
                    // Same body shape as customerInit, plus customerId, built by the
                    // robot-specific builder.
                    JSONObject jsonObj = ParamBuilder.buildRobotInitParams(params, customerId, basicInfoObject,
                            String.valueOf(nonce), String.valueOf(timestamp), echostr, sdkToken,
                            Constants.version, SignUtil.sign(apiKey, sdkToken, timestamp, nonce),
                            appId);
                    requestParams.setJsonBody(jsonObj.toString());
                } catch (Exception e) {
                    // A building failure returns silently, like customerInit, with no request and
                    // no callback.
                    return;
                }
                if (Constants.debug) {
                    Log.i("servicesdk", "robotInit url =" + urlStr + ";  robotInit  params =" + requestParams.toJsonString());
                }
                // RobotInitCallback also receives the final URL along with this instance and the
                // caller's callback.
                ensureClient().postJson(urlStr, requestParams, new RobotInitCallback(this, callback, urlStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fileKey goes through SignUtil.encodeKey before it reaches the client; url is used as given.
     */
    public void downloadFile(String url, String fileKey, String type, FileCallback callback) {
        try {
            // There is no parameter check. Any exception from encoding the key or starting the
            // download is printed, and callback is not called.
            ensureClient().download(url, SignUtil.encodeKey(fileKey), type, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * urlStr and customerId are required and go into the JSON body.
     */
    public void messageSave(String domain, String urlStr, String customerId, String sdkToken, String timestamp, String messageId, String messageType, String body, String customerInfo, String extraInfo, String currentObj, long createTime, int agentGroupId, String messageContent, String replyMessageId, int replyType, String basicInfo, ApiCallback callback) {
        try {
            // domain, urlStr and customerId are required. sdkToken is not checked, and no
            // signature is computed in this method.
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(customerId)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String messageSaveUrl;
                RequestParams requestParams;
                try {
                    // Only the save URL goes through buildUrl. urlStr is a body field passed to
                    // the builder.
                    messageSaveUrl = buildUrl(domain, Constants.UrlPaths.messageSave);
                    // The inner message object is built first from the content fields and then
                    // nested as the last argument of the outer params. The timestamp comes from
                    // the caller rather than the clock.
                    JSONObject params = ParamBuilder.buildMessageParams(urlStr, customerId, sdkToken, timestamp, messageId, messageType, body, replyType, basicInfo, ParamBuilder.buildMessage(customerInfo, extraInfo, currentObj, createTime, messageType, agentGroupId, messageContent, replyMessageId));
                    requestParams = new RequestParams();
                    requestParams.setJsonBody(params.toString());
                } catch (Exception e) {
                    return;
                }
                if (Constants.debug) {
                    Log.i("servicesdk", "messageSave url =" + messageSaveUrl + ";  messageSave  params =" + requestParams.toJsonString());
                }
                // A JSON POST handled by MessageSaveCallback.
                ensureClient().postJson(messageSaveUrl, requestParams, new MessageSaveCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * nonce and echostr must also be non-empty.
     */
    public void queueMessageSave(String domain, String nonce, String echostr, String keyStr, String preMessage, String secretStr, String agentMessage, String messageTime, long payloadTime, int payloadType, String extraInfo, String avatar, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(nonce) || TextUtils.isEmpty(echostr)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String queueMessageSaveUrl;
                RequestParams requestParams;
                try {
                    // Unlike the signed calls, the nonce and echostr here come from the caller and
                    // are not generated. No apiKey is involved.
                    queueMessageSaveUrl = buildUrl(domain, Constants.UrlPaths.queueMessage);
                    // The queue message object is built first and then nested into the outer queue
                    // params along with nonce, echostr and the other caller strings.
                    JSONObject params = ParamBuilder.buildQueueParams(nonce, echostr, keyStr, preMessage, ParamBuilder.buildQueueMessage(secretStr, agentMessage, messageTime, payloadTime, payloadType, extraInfo, avatar));
                    requestParams = new RequestParams();
                    requestParams.setJsonBody(params.toString());
                } catch (Exception e) {
                    return;
                }
                if (Constants.debug) {
                    Log.i("servicesdk", "queueMessageSave url =" + queueMessageSaveUrl + ";  queueMessageSave  params =" + requestParams.toJsonString());
                }
                // A JSON POST handled by QueueMessageCallback.
                ensureClient().postJson(queueMessageSaveUrl, requestParams, new QueueMessageCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apiKey is the key for both signatures.
     */
    public void getTicketReplies(String domain, String apiKey, String sdkToken, String appId, int page, int perPage, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                // The signed map already holds nonce, timestamp, token, echostr, version,
                // platform, language, signature and an optional app_id.
                HashMap params = createSignedMap(sdkToken, apiKey, appId);
                // A value of 0 or less leaves the key out, so the server receives no paging field.
                // For example, page 2 with perPage 0 adds only page="2".
                if (page > 0) {
                    params.put("page", String.valueOf(page));
                }
                if (perPage > 0) {
                    params.put("per_page", String.valueOf(perPage));
                }

                // The whole map, signature included, is sorted into the query and signed again
                // with apiKey.
                String urlStr = buildUrlWithParams(params, domain, apiKey, Constants.UrlPaths.replies);
                if (Constants.debug) {
                    Log.i("servicesdk", "getTicketReplies url =" + urlStr);
                }
                // A GET request handled by TicketRepliesCallback.
                ensureClient().get(urlStr, new TicketRepliesCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void hasSurvey(String domain, String apiKey, String sdkToken, String agentId, String customerId, String appId, String subSessionId, ApiCallback callback) {
        try {
            // agentId, customerId and subSessionId are not checked. Empty values are still put
            // into the form below.
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = buildUrl(domain, Constants.UrlPaths.hasSurvey);
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                requestParams.put("agent_id", agentId);
                requestParams.put("customer_id", customerId);
                requestParams.put("im_sub_session_id", subSessionId);
                if (Constants.debug) {
                    Log.i("servicesdk", "hasSurvey url =" + urlStr + "   hasSurvey params =" + requestParams.toFormString());
                }
                // A form POST handled by HasSurveyCallback.
                ensureClient().postForm(urlStr, requestParams, new HasSurveyCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void putReplies(String domain, String apiKey, String sdkToken, String appId, String content, String messageId, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = buildUrl(domain, Constants.UrlPaths.replies);
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                // platform is put a second time, as "Android", after createBaseParams set it to
                // "android". What is sent depends on how RequestParams.put treats a repeated key.
                requestParams.put("platform", "Android");
                // content and messageId are not checked before they are put.
                requestParams.put("content", content);
                requestParams.put("message_id", messageId);
                if (Constants.debug) {
                    Log.i("servicesdk", "putReplies url =" + urlStr + ",  putReplies params =" + requestParams.toFormString());
                }
                ensureClient().postForm(urlStr, requestParams, new PutRepliesCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putImReplies(String domain, String apiKey, String sdkToken, String appId, String content, String messageId, String msgType, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = buildUrl(domain, Constants.UrlPaths.imReplies);
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                requestParams.put("content", content);
                requestParams.put("message_id", messageId);
                // msg_type is the only optional field here. It is added only when non-empty.
                if (!TextUtils.isEmpty(msgType)) {
                    requestParams.put("msg_type", msgType);
                }
                if (Constants.debug) {
                    Log.i("servicesdk", "putIMReplies url =" + urlStr + ",  putIMReplies params =" + requestParams.toFormString());
                }
                // A form POST handled by PutImRepliesCallback.
                ensureClient().postForm(urlStr, requestParams, new PutImRepliesCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putSurveyVote(String domain, String apiKey, String sdkToken, String agentId, String customerId, String optionId, String appId, String subSessionId, String showType, String surveyRemark, String tags, ApiCallback callback) {
        try {
            // This call checks the most arguments: eight must be non-empty. surveyRemark and tags
            // are the optional ones.
            if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(sdkToken) || TextUtils.isEmpty(agentId) || TextUtils.isEmpty(customerId) || TextUtils.isEmpty(optionId) || TextUtils.isEmpty(subSessionId) || TextUtils.isEmpty(showType)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = buildUrl(domain, Constants.UrlPaths.surveyVote);
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                requestParams.put("agent_id", agentId);
                requestParams.put("customer_id", customerId);
                requestParams.put("option_id", optionId);
                requestParams.put("im_sub_session_id", subSessionId);
                requestParams.put("show_type", showType);
                // The optional fields are left out when empty rather than sent as empty strings.
                if (!TextUtils.isEmpty(surveyRemark)) {
                    requestParams.put("survey_remark", surveyRemark);
                }
                if (!TextUtils.isEmpty(tags)) {
                    requestParams.put("tags", tags);
                }
                if (Constants.debug) {
                    Log.i("putSurveyVote", "url =" + urlStr + "  :params = " + requestParams.toFormString());
                }
                // A form POST handled by SurveyVoteCallback.
                ensureClient().postForm(urlStr, requestParams, new SurveyVoteCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void quitQueue(String domain, String apiKey, String sdkToken, String appId, String mode, ApiCallback callback) {
        try {
            // appId is required here, unlike most calls where it is optional.
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = buildUrl(domain, Constants.UrlPaths.quitQueue);
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                // When mode is empty, the literal "mark" is sent as mode.
                if (TextUtils.isEmpty(mode)) {
                    requestParams.put("mode", "mark");
                } else {
                    requestParams.put("mode", mode);
                }
                if (Constants.debug) {
                    Log.i("servicesdk", "quitQueue url =" + urlStr + ";  quitQueue params =" + requestParams.toFormString());
                }
                // A form POST handled by QuitQueueCallback.
                ensureClient().postForm(urlStr, requestParams, new QuitQueueCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other calls this one has no try/catch. When a required value is missing,
     * including sdkToken, it returns without calling callback.
     */
    public void getUploadInfo(String domain, String apiKey, String sdkToken, String appId, String key, ApiCallback callback) {
        // apiKey, domain and appId must be non-empty. Otherwise the method falls through and does
        // nothing, again without calling callback.
        if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId)) {
            if (TextUtils.isEmpty(sdkToken)) {
                return;
            }
            HashMap params = createSignedMap(sdkToken, apiKey, appId);
            // oss_marking is fixed. key is put even when empty, and buildQueryString then drops it
            // from both the URL and the sign input. For example, key "" yields no "key=" pair at
            // all.
            params.put("oss_marking", "sdk.upload");
            params.put("key", key);
            String urlStr = buildUrlWithParams(params, domain, apiKey, Constants.UrlPaths.uploadInfo);
            if (Constants.debug) {
                Log.i("servicesdk", "url =" + urlStr);
            }
            // A GET request handled by UploadInfoCallback. Any exception here reaches the caller,
            // because no catch surrounds it.
            ensureClient().get(urlStr, new UploadInfoCallback(this, callback));
        }
    }

    /**
     * mode is always "reconnected", and more_marking is sent only when given.
     */
    public void v4Messages(String domain, String apiKey, String sdkToken, String appId, String moreMarking, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = buildUrl(domain, Constants.UrlPaths.v4Messages);
                // Base signed fields first, then the optional more_marking and the fixed mode,
                // none of which enter the SignUtil.sign input.
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                if (!TextUtils.isEmpty(moreMarking)) {
                    requestParams.put("more_marking", moreMarking);
                }
                requestParams.put("mode", "reconnected");
                if (Constants.debug) {
                    Log.i("servicesdk", "v4Messages url =" + urlStr + ";  v4Messages  params =" + requestParams.toFormString().toString());
                }
                // V4MessagesCallback also receives the request URL.
                ensureClient().postForm(urlStr, requestParams, new V4MessagesCallback(this, callback, urlStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void agentInfo(String domain, String apiKey, String sdkToken, String agentId, String groupId, boolean redirect, String appId, String preSessionId, JSONObject preSessionLog, String menuId, ApiCallback callback) {
        try {
            // Only apiKey, domain and sdkToken are required. Every other field below is optional.
            if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = buildUrl(domain, Constants.UrlPaths.agentInfo);
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                // redirect is sent only as "true". A false value is expressed by leaving the field
                // out.
                if (redirect) {
                    requestParams.put("redirect", "true");
                }
                if (!TextUtils.isEmpty(agentId)) {
                    requestParams.put("agent_id", agentId);
                }
                if (!TextUtils.isEmpty(groupId)) {
                    requestParams.put("group_id", groupId);
                }
                if (!TextUtils.isEmpty(menuId)) {
                    requestParams.put("menu_id", menuId);
                }
                if (!TextUtils.isEmpty(preSessionId)) {
                    requestParams.put("pre_session_id", preSessionId);
                }
                // queue_mode is always sent, with the literal value shown.
                requestParams.put("queue_mode", "cannel_mark");
                if (preSessionLog != null) {
                    // Each "&" in the JSON text becomes "%26" before the text is put as a form
                    // field, and other characters are left as they are. For example, {"a":"x&y"}
                    // is sent as {"a":"x%26y"}. "&" is not special in a regular expression, so
                    // replaceAll treats it literally.
                    requestParams.put("pre_session_log", preSessionLog.toString().replaceAll("&", "%26"));
                }
                if (Constants.debug) {
                    Log.i("servicesdk", "agentInfo url =" + urlStr + ";params =" + requestParams.toFormString().toString());
                }
                // A form POST handled by AgentInfoCallback.
                ensureClient().postForm(urlStr, requestParams, new AgentInfoCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void presessionInfo(String domain, String apiKey, String sdkToken, String agentId, String groupId, boolean needRedirect, String appId, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = buildUrl(domain, Constants.UrlPaths.presession);
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                // Same optional redirect, agent_id and group_id handling as agentInfo, without the
                // menu, pre-session or queue fields.
                if (needRedirect) {
                    requestParams.put("redirect", "true");
                }
                if (!TextUtils.isEmpty(agentId)) {
                    requestParams.put("agent_id", agentId);
                }
                if (!TextUtils.isEmpty(groupId)) {
                    requestParams.put("group_id", groupId);
                }
                // platform is put again with the same value createBaseParams already used.
                requestParams.put("platform", "android");
                if (Constants.debug) {
                    Log.i("servicesdk", "presessioninfo url =" + urlStr + "; params = " + requestParams.toFormString().toString());
                }
                // A form POST handled by PresessionCallback.
                ensureClient().postForm(urlStr, requestParams, new PresessionCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void imSurveyNew(String domain, String apiKey, String sdkToken, String appId, String subSessionId, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = buildUrl(domain, Constants.UrlPaths.imSurvey);
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                // subSessionId is put without a check, so null or empty values pass through to the
                // form.
                requestParams.put("im_sub_session_id", subSessionId);
                if (Constants.debug) {
                    Log.i("servicesdk", "im_survey_new url =" + urlStr + "; params = " + requestParams.toFormString().toString());
                }
                // A form POST handled by ImSurveyCallback.
                ensureClient().postForm(urlStr, requestParams, new ImSurveyCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * jid is not checked before it is sent.
     */
    public void getImStatus(String domain, String apiKey, String sdkToken, String jid, String appId, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = buildUrl(domain, Constants.UrlPaths.imStatus);
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                requestParams.put("jid", jid);
                if (Constants.debug) {
                    Log.i("servicesdk", "getIMstatus url =" + urlStr + "  :params = " + requestParams.toFormString());
                }
                // A form POST handled by ImStatusCallback.
                ensureClient().postForm(urlStr, requestParams, new ImStatusCallback(this, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void robotMessage(String domain, String apiKey, String sdkToken, String appId, String robotUrl, String messageId, int sessionId, String customerInfo, String extraInfo, String current, long createdAt, int agentGroupId, String content, String replyMessageId, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String robotMessageUrl;
                RequestParams requestParams;
                try {
                    // As with the other robot calls, the base is robotUrl, used without the scheme
                    // step. domain is checked above but not used to build the URL.
                    robotMessageUrl = robotUrl + Constants.UrlPaths.robotMessage;
                    requestParams = new RequestParams();
                    // The message is built first, with "" passed as its message type, then wrapped
                    // by buildRobotParams together with apiKey, sdkToken, appId, messageId and the
                    // boxed sessionId.
                    requestParams.setJsonBody(ParamBuilder.buildRobotParams(apiKey, sdkToken, appId, messageId, Integer.valueOf(sessionId), ParamBuilder.buildMessage(customerInfo, extraInfo, current, createdAt, "", agentGroupId, content, replyMessageId)).toString());
                } catch (Exception e) {
                    // A building failure returns with no request and no callback.
                    return;
                }
                if (Constants.debug) {
                    Log.i("servicesdk", "robotMessage url =" + robotMessageUrl + ";  robotMessage  params =" + requestParams.toJsonString());
                }
                // RobotMessageCallback also receives the final URL.
                ensureClient().postJson(robotMessageUrl, requestParams, new RobotMessageCallback(this, callback, robotMessageUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void robotTips(String domain, String apiKey, String sdkToken, String appId, String robotUrl, String messageId, int sessionId, String content, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String robotTipsUrl;
                RequestParams requestParams;
                try {
                    robotTipsUrl = robotUrl + Constants.UrlPaths.robotTips;
                    requestParams = new RequestParams();
                    // Same wrapper as robotMessage, but the payload is a content object built from
                    // the fixed type "message", the caller's content and an empty string.
                    requestParams.setJsonBody(ParamBuilder.buildRobotParams(apiKey, sdkToken, appId, messageId, Integer.valueOf(sessionId), ParamBuilder.buildContent("message", content, "")).toString());
                } catch (Exception e) {
                    return;
                }
                if (Constants.debug) {
                    Log.i("servicesdk", "robotTips url =" + robotTipsUrl + ";  robotTips  params =" + requestParams.toJsonString());
                }
                // RobotTipsCallback also receives the final URL.
                ensureClient().postJson(robotTipsUrl, requestParams, new RobotTipsCallback(this, callback, robotTipsUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void robotFlow(String domain, String apiKey, String sdkToken, String appId, String robotUrl, String messageId, int sessionId, int logId, int flowId, String flowContent, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String robotFlowUrl = robotUrl + Constants.UrlPaths.robotFlow;
                // Unlike robotMessage and robotTips, this robot call sends signed form fields
                // rather than a JSON body.
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                // The int values are put directly, relying on a RequestParams.put overload that
                // accepts int.
                requestParams.put("session_id", sessionId);
                requestParams.put("log_id", logId);
                requestParams.put("flow_id", flowId);
                requestParams.put("flow_content", flowContent);
                requestParams.put("message_id", messageId);
                if (Constants.debug) {
                    Log.i("servicesdk", "robotflow url =" + robotFlowUrl + ";  robotflow  params =" + requestParams.toFormString());
                }
                // A form POST. RobotFlowCallback also receives the URL.
                ensureClient().postForm(robotFlowUrl, requestParams, new RobotFlowCallback(this, callback, robotFlowUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void robotHit(String domain, String apiKey, String sdkToken, String appId, String robotUrl, String messageId, int sessionId, int logId, String question, int questionId, int queryType, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                // Same form pattern as robotFlow, with the question fields in place of the flow
                // fields.
                String robotHitUrl = robotUrl + Constants.UrlPaths.robotHit;
                RequestParams requestParams = createBaseParams(sdkToken, apiKey, appId);
                requestParams.put("session_id", sessionId);
                requestParams.put("log_id", logId);
                requestParams.put("question", question);
                requestParams.put("question_id", questionId);
                // queryType and questionId are passed through without range checks.
                requestParams.put("query_type", queryType);
                requestParams.put("message_id", messageId);
                if (Constants.debug) {
                    Log.i("servicesdk", "robothit url =" + robotHitUrl + ";  robothit  params =" + requestParams.toFormString());
                }
                // RobotHitCallback also receives the URL.
                ensureClient().postForm(robotHitUrl, requestParams, new RobotHitCallback(this, callback, robotHitUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void robotSessionHasSurvey(String domain, String apiKey, String sdkToken, String appId, String robotUrl, int sessionId, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = robotUrl + Constants.UrlPaths.robotSessionHasSurvey;
                // Only session_id is added to the signed base fields.
                RequestParams baseParams = createBaseParams(sdkToken, apiKey, appId);
                baseParams.put("session_id", sessionId);
                if (Constants.debug) {
                    Log.i("servicesdk", "robotSessionHasSurvey url =" + urlStr + ";  robotSessionHasSurvey  params =" + baseParams.toFormString());
                }
                // RobotHasSurveyCallback also receives the URL.
                ensureClient().postForm(urlStr, baseParams, new RobotHasSurveyCallback(this, callback, urlStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void robotSessionSurvey(String domain, String apiKey, String sdkToken, String appId, String robotUrl, int sessionId, int optionId, String remark, ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
            } else {
                String urlStr = robotUrl + Constants.UrlPaths.robotSessionSurvey;
                RequestParams baseParams = createBaseParams(sdkToken, apiKey, appId);
                baseParams.put("session_id", sessionId);
                baseParams.put("option_id", optionId);
                // remark is not checked, so null or empty values go straight into the form.
                baseParams.put("remark", remark);
                if (Constants.debug) {
                    Log.i("servicesdk", "robotSessionSurvey url =" + urlStr + ";  robotSessionSurvey  params =" + baseParams.toFormString());
                }
                // RobotSurveyCallback also receives the URL.
                ensureClient().postForm(urlStr, baseParams, new RobotSurveyCallback(this, callback, urlStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shuts down the current client and drops the reference, while the singleton itself stays in
     * place. Because this goes through ensureClient, calling it when no client exists first builds
     * one and then shuts it down. Any later request builds a fresh client through ensureClient.
     */
    public void release() {
        ensureClient().shutdown();
        httpClient = null;
    }
}
