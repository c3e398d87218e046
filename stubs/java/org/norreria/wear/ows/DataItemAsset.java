// Stand-in for the wear data layer's DataItemAsset: a reference from a data item to an asset.
package org.norreria.wear.ows;

import org.norreria.wear.ows.common.data.Freezable;

public interface DataItemAsset extends Freezable<DataItemAsset> {
	String getId();

	String getDataItemKey();
}
