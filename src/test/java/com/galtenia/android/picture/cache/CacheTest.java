package com.galtenia.android.picture.cache;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The picture cache's report of values it lets go.
 */
public class CacheTest {

    @Test
    public void aValueIsReportedOnceWhenRemovedAndNotWhenPutAgain() {
        final List<Object> removed = new ArrayList<Object>();
        // Capacity 4. onRemove records every value the cache reports as let go.
        Cache<String, Object> cache = new Cache<String, Object>(4) {
            @Override
            protected void onRemove(Object value) {
                removed.add(value);
            }
        };
        Object picture = new Object();
        cache.put("a", picture);
        // Putting the same value under the same key again must not count as a removal.
        cache.put("a", picture);
        collect();
        assertEquals(0, removed.size());
        cache.remove("a");
        // collect runs before each check, since the report may only come once the collector has
        // handled the dropped reference.
        collect();
        assertEquals(1, removed.size());
    }

    /** Lets the collector find and finalize the references the cache dropped. */
    private static void collect() {
        for (int i = 0; i < 3; i++) {
            System.gc();
            System.runFinalization();
        }
    }
}
