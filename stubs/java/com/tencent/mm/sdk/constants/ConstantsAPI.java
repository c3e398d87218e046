// Stand-in for the WeChat SDK's ConstantsAPI: the command types of WeChat's answers.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
