package unnamed;

import android.support.v4.util.SimpleArrayMap;

public class CompactCollection<K, V> extends SimpleArrayMap<K, V> {
}
