// Stand-in for the Fetch2 download library: told of each step of one download.
package com.tonyodev.fetch2core;

public interface FetchObserver<T> {

    void onChanged(T data, Reason reason);
}
