package unnamed;

import android.support.v4.util.LruCache;

/**
 * Keeps at most maxSize entries, dropping the least recently used one first.
 */
public class BoundedCache<K, V> extends LruCache<K, V> {
    public BoundedCache(int maxSize) {
        super(maxSize);
    }
}
