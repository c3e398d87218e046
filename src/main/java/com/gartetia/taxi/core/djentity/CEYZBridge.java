/*
 * Carries two ADInfo lists, both null until assigned; no parsing happens here.
 */
package com.gartetia.taxi.core.djentity;

import com.gartetia.taxi.core.entity.ADInfo;

import java.util.ArrayList;

public class CEYZBridge  extends CEDJBase{
	private static final long serialVersionUID = 3L;
	public ArrayList<ADInfo> bridge;
	public ArrayList<ADInfo> loading_bridge;
}
