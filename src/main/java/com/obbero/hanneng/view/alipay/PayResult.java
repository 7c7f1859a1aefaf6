/*
 * Keeps the braced values of resultStatus and result from a raw payment answer and drops every
 * other part. Both stay empty strings when the input is null or a part lacks the key={...} form.
 */
package com.obbero.hanneng.view.alipay;

/**
 * Alipay's raw answer, "resultStatus={..};result={..};memo={..}": its status and result.
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// Tested before "result", which is also a prefix of "resultStatus".
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = value(part, "result");
			}
		}
	}

	private static String value(String part, String key) {
		String prefix = key + "={";
		return part.startsWith(prefix) && part.endsWith("}") ? part.substring(prefix.length(), part.length() - 1) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
