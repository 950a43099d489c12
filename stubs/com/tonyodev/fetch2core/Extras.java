// Stand-in for the Fetch2 download library: key-value extras kept with a request.
package com.tonyodev.fetch2core;

import java.util.HashMap;
import java.util.Map;

public class Extras {

    protected final Map<String, String> map = new HashMap<>();
}
