package com.talvinex.alipay;

import java.util.Map;

/**
 * The result map of Alipay's AuthTask.authV2: resultStatus, memo, and result, a "k=v&k=v" string
 * whose result_code ("200" means authorised) is read here.
 */
public class AuthResult {

    private String resultStatus;
    private String memo;
    private String resultCode;

    /**
     * @param removeBrackets strip the quotes Alipay may put around each value in result
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Every "&" pair is scanned and each result_code pair overwrites the last, so the final
        // one wins. A null map or a null result leaves the fields null.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                String value = pair.substring("result_code=".length());
                // The length check keeps a lone quote, which both starts and ends with '"', from
                // reaching substring(1, 0), which would throw.
                if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                resultCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMemo() {
        return memo;
    }
}
