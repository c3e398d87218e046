// Stand-in for the WeChat SDK's WXMediaMessage: a message to share, holding its media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String description;

	public interface IMediaObject {
	}
}
