/*
 * Splits the raw pay answer into its keyed parts and keeps the text inside the braces of
 * resultStatus and result. memo is split off but not kept. Empty or null input leaves both fields
 * null.
 */
package com.store.screen.pay.alipay;

import android.text.TextUtils;

/**
 * The answer of PayTask.pay, in the form resultStatus={9000};memo={...};result={...}.
 * A part that is missing reads as null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // A value may itself hold ';', so only a ';' that starts the next key splits.
        for (String part : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
            if (part.startsWith("resultStatus={")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result={")) {
                result = getValue(part, "result");
            }
        }
    }

    private String getValue(String part, String key) {
        // The value starts after the key plus "={" and ends at the last "}" of the part, so
        // "result={a}b}" gives "a}b".
        return part.substring(key.length() + 2, part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
