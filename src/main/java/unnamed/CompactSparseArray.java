package unnamed;

import android.support.v4.util.SparseArrayCompat;

public class CompactSparseArray<E> extends SparseArrayCompat<E> {
}
