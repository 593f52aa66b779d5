/*
 * Base for animations that turn a position in 0 to 1 into an interpolated object, either building
 * a new one on each call or reading from an array of frameCount precomputed frames. getObject
 * fills that array on first use; createCache can fill it on a new thread or on the caller's.
 * Subclasses only supply createObject.
 */
package com.solterio.ashape.animation.animations;

public abstract class AbstractAnimation implements Animation {

	private final transient int frameCount;
	private final transient boolean asyncCache;
	/**
	 * Stays null until createCacheImpl assigns a fully filled array.
	 */
	private transient Object[] cache = null;

	protected AbstractAnimation(int frameCount, boolean async) {
		this.frameCount = frameCount;
		this.asyncCache = async;
	}

	public Object getObject(float pos) {
		if (frameCount > 0) {
			if (cache == null) {
				createCache(false);
			}

			// Picks the nearest frame with exact halves rounding down: 5 frames at pos 0.625 gives
			// 2.5 + 0.49999, so frame 2.
			int frameIx = (int)(pos * (frameCount - 1) + 0.49999);
			if (frameIx <= 0) {
				frameIx = 0;
			} else if (frameIx >= frameCount) {
				frameIx = frameCount - 1;
			}
			return cache[frameIx];
		}
		return createObject(pos);
	}

	protected void createCache(boolean force) {
		if (force == true){
			try {
				// If starting a thread is refused, the cache is built on the calling thread
				// instead.
				Thread cacheGenerator = new Thread() {
					public void run() {
						createCacheImpl();
					}
				};
				cacheGenerator.start();
			} catch (SecurityException ex) {
				// We may not be allowed to start a thread,
				// so we fall back to generating the cache
				// synchronous.
				createCacheImpl();
			}
		} else {
			createCacheImpl();
		}
	}

	/**
	 * Synchronized with the null check, so concurrent callers build the array only once.
	 */
	protected synchronized void createCacheImpl() {
		// Check to see if another thread has created the cache
		// in the meantime.
		if(cache != null) {
			return;
		}
		Object[] ar = new Object[frameCount];
		for (int i = 0; i < frameCount; i++) {
			// Frame i sits at position i / (frameCount - 1), e.g. 5 frames give 0, 0.25, 0.5, 0.75
			// and 1.
			ar[i] = createObject((float)i / (frameCount - 1));
		}

		cache = ar;
	}

	protected abstract Object createObject(float pos);

	public int getFrameCount() {
		return frameCount;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof AbstractAnimation)) return false;

		AbstractAnimation other = (AbstractAnimation) obj;
		return asyncCache == other.asyncCache && frameCount == other.frameCount;
	}

	private static final long serialVersionUID = 1;

}
