// Stand-in for the ad SDK's com.mpcore.common.cache.AdCacheManager (outside code, not in the repo):
// the local ad store that every load reads from, keyed by placement id and resource type.
package com.mpcore.common.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();
    private final Map<String, AdResource> resources = new HashMap<>();

    public static AdCacheManager getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void putResource(String placementId, int type, AdResource resource) {
        resources.put(placementId + "/" + type, resource);
    }

    public synchronized AdResource getResource(String placementId, int type) {
        return resources.get(placementId + "/" + type);
    }

    public synchronized void removeResource(String placementId, int type) {
        resources.remove(placementId + "/" + type);
    }
}
