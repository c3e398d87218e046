/*
 * Serializable holder pairing a page of CETYGlu readings with a CETYUser, starting at page 0 of 1,
 * both null.
 */
package com.gartetia.taxi.core.tyentity;

import java.io.Serializable;
import java.util.ArrayList;

public class CETYDataBox implements Serializable {
	private static final long serialVersionUID = 1L;

	public int mPage;
	public int mTotalPage;
	public ArrayList<CETYGlu> mGluList;
	public CETYUser mUser;

	public CETYDataBox() {
		mPage = 0;
		mTotalPage = 1;
		mGluList = null;
		mUser = null;
	}
}
