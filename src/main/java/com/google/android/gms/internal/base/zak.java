package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import unnamed.BoundedCache;

/**
 * Caches Drawable values under any Object key; 10 is passed to BoundedCache as its bound.
 */
public final class zak extends BoundedCache<Object, Drawable>{
	public zak() {
		super(10);
	}
}
