// Stand-in for the wear data layer's ConnectionResult: why a connection failed. The in-process link never fails, so none is made.
package org.norreria.wear.ows.common;

public class ConnectionResult {
}
