/*
 * Serializable holder for a single CEDriverStatus, null until a caller assigns one.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;

public class CEDataBox implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public CEDataBox()
	{
		mDriverStatus = null;
	}
	
	public CEDriverStatus mDriverStatus; //板子的司机状态
	
}
