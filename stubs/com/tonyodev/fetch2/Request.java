// Stand-in for the Fetch2 download library: a URL to download into a file.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

public class Request {

    private final String url;
    private final String file;
    private Extras extras;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** The same for the same URL and file. */
    public int getId() {
        return (url + "\n" + file).hashCode();
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    String getUrl() {
        return url;
    }

    String getFile() {
        return file;
    }
}
