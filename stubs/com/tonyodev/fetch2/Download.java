// Stand-in for the Fetch2 download library: one step of a download, as its observers see it.
package com.tonyodev.fetch2;

public final class Download {

    private final int id;
    private final Status status;
    private final int progress;
    private final Error error;

    Download(int id, Status status, int progress, Error error) {
        this.id = id;
        this.status = status;
        this.progress = progress;
        this.error = error;
    }

    public int getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    /** Percent done, -1 while the length is unknown. */
    public int getProgress() {
        return progress;
    }

    public Error getError() {
        return error;
    }
}
