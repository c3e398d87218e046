/*
 * Bundles an order, its position info, a partner and a user, each created at construction so none
 * starts null.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;

public class CEOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public CEOrder mOrder = new CEOrder();
	public CEInfo mInfo = new CEInfo();
	public CEPartner mPartner = new CEPartner();
	public CEUser mUser = new CEUser();

}
