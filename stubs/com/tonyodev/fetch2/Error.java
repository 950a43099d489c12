// Stand-in for the Fetch2 download library: what went wrong with a download, NONE if nothing.
package com.tonyodev.fetch2;

public enum Error {
    NONE,
    UNKNOWN,
    REQUEST_NOT_SUCCESSFUL,
    FILE_NOT_CREATED
}
