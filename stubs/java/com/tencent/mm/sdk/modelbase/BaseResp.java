// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request, as IWXAPI.handleIntent reads it.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	/** 0 when WeChat did what was asked. */
	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	/** The command answered, one of ConstantsAPI's. */
	public int getType() {
		return type;
	}
}
