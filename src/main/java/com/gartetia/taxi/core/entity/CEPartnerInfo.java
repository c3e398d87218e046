/*
 * Pairs position info with a partner, both created eagerly so neither starts null.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;

public class CEPartnerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public CEInfo mInfo = new CEInfo();
	public CEPartner mPartner = new CEPartner();
}
