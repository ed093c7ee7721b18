package com.talvinex.util;

import android.util.Base64;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and signs the order string of an Alipay app payment (alipay.trade.app.pay), as handed to
 * PayTask.payV2: buildOrderParam(map) + "&" + getSign(map, privateKey, rsa2).
 */
public class OrderInfoUtil2_0 {

    /** The app id Alipay gives the merchant (a placeholder, like the WeChat app id). */
    private static final String APP_ID = "YOUR_ALIPAY_APP_ID";
    private static final String SUBJECT = "订单支付";

    /**
     * The request parameters of one payment.
     *
     * @param outTradeNo  the merchant order number (the client's random order number)
     * @param totalAmount the amount in yuan, e.g. "30.00"
     * @param rsa2        sign with RSA2 (SHA256withRSA) rather than RSA (SHA1withRSA)
     */
    public static Map<String, String> buildOrderParamMap(String outTradeNo, String totalAmount, boolean rsa2) {
        // Insertion order does not matter; join sorts the keys before building either string.
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", APP_ID);
        try {
            JSONObject biz = new JSONObject();
            biz.put("timeout_express", "30m");
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("total_amount", totalAmount);
            biz.put("subject", SUBJECT);
            biz.put("out_trade_no", outTradeNo);
            // A JSON string, e.g.
            // {"timeout_express":"30m","product_code":"QUICK_MSECURITY_PAY",...}, whose field
            // order is not fixed.
            params.put("biz_content", biz.toString());
        } catch (Exception e) {
            params.put("biz_content", "");
        }
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The fixed pattern with Locale.CHINA keeps ASCII digits. The time comes from the device's
        // default time zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /** The parameters as "k=v&k=v" with URL-encoded values (keys in sorted order). */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * "sign=<URL-encoded signature>" over the sorted, unencoded "k=v&k=v" string, or "" when the
     * key cannot sign (missing or placeholder key).
     */
    public static String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
        try {
            // The key must be Base64 of a PKCS#8 RSA private key. Any failure here, including a
            // bad key, gives "".
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            // The unencoded string is signed, while buildOrderParam sends encoded values. Both
            // must see the same map, so change nothing between the two calls.
            signature.update(join(map, false).getBytes("UTF-8"));
            // NO_WRAP keeps line breaks out of the signature. It is then URL-encoded because
            // Base64 holds '+', '/' and '='.
            String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            return "sign=" + URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<String>(map.keySet());
        // Natural String order, giving app_id, biz_content, charset, method, sign_type, timestamp,
        // version.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = map.get(key);
            // A null value becomes "key=" rather than dropping the key.
            if (value == null) {
                value = "";
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=');
            if (encode) {
                try {
                    // A space becomes '+' and ':' becomes "%3A", e.g. "12:30:00" becomes
                    // "12%3A30%3A00".
                    sb.append(URLEncoder.encode(value, "UTF-8"));
                } catch (Exception e) {
                    sb.append(value);
                }
            } else {
                sb.append(value);
            }
        }
        return sb.toString();
    }
}
