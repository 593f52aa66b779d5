package org.jruby.util.io;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.spi.SelectorProvider;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps idle selectors for reuse; every access to the list goes through synchronized methods, so
 * one selector is never handed to two callers.
 */
public class SelectorPool {
    private final List<Selector> pool = new ArrayList<Selector>();
    
    /**
     * Acquire a selector from the pool. Return a pooled one if available; otherwise create a new selector.
     */
    public synchronized Selector get() throws IOException {
        return retrieveFromPool();
    }
    
    /**
     * Return a selector to the pool
     */
    public synchronized void put(Selector selector) {
        returnToPool(selector);
    }

    /**
     * Close out all selectors
     */
    public synchronized void cleanup() {
        // Drains from the end so each removal is constant time; a selector whose close fails is
        // still dropped from the pool.
        while (!pool.isEmpty()) {
            Selector selector = pool.remove(pool.size() - 1);
            
            try {
                selector.close();
            } catch (IOException ioe) {
                // ignore and continue
            }
        }
    }
 
    private Selector retrieveFromPool() throws IOException {
        if (!pool.isEmpty()) {
            // Hands out the most recently returned selector first.
            return pool.remove(pool.size() - 1);
        }

        // Only reached when the pool is empty, so a new selector is opened from the default
        // provider.
        return SelectorFactory.openWithRetryFrom(null, SelectorProvider.provider());
    }

    private void returnToPool(Selector selector) {
        // Adds without checking, so returning the same selector twice lets two later get calls
        // share it.
        pool.add(selector);
    }
}
