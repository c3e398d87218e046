// Stand-in for the wear data layer's Releasable: something holding data until released.
package org.norreria.wear.ows.common;

public interface Releasable {
	void release();
}
