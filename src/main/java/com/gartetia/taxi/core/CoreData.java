/*
 * Default client identity values: agent, market, app role, device id, user agent and app version.
 */
package com.gartetia.taxi.core;

public class CoreData {
    public String mClientAgent	= "android";
    public String mMarket = "GW";
    public String mClientApp	= "passenger";
    public String mDevice_uuid = "00000000";
    public String mDevice_ua = "android";
    public String mAppVersion = "1.0";
    public int mAppVerCode = 1;
}
