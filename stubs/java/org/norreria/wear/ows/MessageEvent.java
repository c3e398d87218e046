// Stand-in for the wear data layer's MessageEvent: a received message (none are sent on the in-process link).
package org.norreria.wear.ows;

public interface MessageEvent {
}
