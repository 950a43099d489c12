// Stand-in for the Fetch2 download library: the state of a download.
package com.tonyodev.fetch2;

public enum Status {
    QUEUED,
    ADDED,
    DOWNLOADING,
    COMPLETED,
    FAILED
}
