/*
 * Stand-in for the geocoding client's server connection (HTTP or TCP), which the client is
 * given. The stand-in client geocodes in this process, so nothing is sent.
 */
package com.zalberio.geocode;

public interface ServerCommunicator {
}
