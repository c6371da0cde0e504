/*
 * Parses an Alipay payment result string into its resultStatus, memo and result parts.
 * getResultStatus() returns null until parse() or parseResult() has run.
 */
package unnamed;

/**
 * 支付宝支付结果，原文形如 resultStatus={9000};memo={...};result={...}。
 * resultStatus 为 "9000" 表示支付成功。
 */
public class AlipayResult {

	private final String rawResult;
	private String resultStatus;
	private String memo;
	private String result;

	public AlipayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parse() {
		// A null raw string leaves all three parts null.
		if (rawResult == null) {
			return;
		}
		// For "resultStatus={9000};memo={};result={ok}" this gives resultStatus "9000", memo ""
		// and result "ok". Parts without '=' and unknown keys are skipped, and braces are stripped
		// only when they open and close the value.
		for (String part : rawResult.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	public void parseResult() {
		parse();
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
