package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

/**
 * Caches Drawable values under any Object key; 10 is passed to LruCache as its bound.
 */
public final class zak extends LruCache<Object, Drawable>{
	public zak() {
		super(10);
	}
}
