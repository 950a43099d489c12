// Stand-in for the Fetch2 download library: how many downloads may run at once.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {

    final int downloadConcurrentLimit;

    private FetchConfiguration(int downloadConcurrentLimit) {
        this.downloadConcurrentLimit = downloadConcurrentLimit;
    }

    public static class Builder {

        private int downloadConcurrentLimit = 1;

        /**
         * The context is ignored here; the real builder keeps it.
         */
        public Builder(Context context) {
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            downloadConcurrentLimit = limit;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(downloadConcurrentLimit);
        }
    }
}
