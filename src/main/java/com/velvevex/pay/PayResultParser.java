/*
 * parse() must run before getResultStatus(), which returns null until then, for a null answer, or
 * when no part matches.
 */
package com.velvevex.pay;

/**
 * Reads the status out of the payment answer "resultStatus={…};memo={…};result={…}".
 */
public class PayResultParser {
	private final String rawResult;
	private String resultStatus;

	public PayResultParser(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parse() {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				// For example "resultStatus={abc}" yields "abc"; if several parts match, the last
				// one wins.
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
