/*
 * Checks that a WeakKeyEntry gives back its hash, key and a null next node, and that once the key
 * is collected the entry is enqueued and its key reads null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import org.junit.Test;

public class WeakKeyEntryTest {
    @Test
    public void givesKeyAndHashUntilTheKeyIsCollectedThenComesOutOfTheQueue() throws InterruptedException {
        ReferenceQueue<Object> queue = new ReferenceQueue<>();
        Object key = new Object();
        WeakKeyEntry entry = new WeakKeyEntry(queue, key, 42);
        assertEquals(42, entry.getHash());
        assertSame(key, entry.getKey());
        assertNull(entry.next());

        key = null;
        Reference<?> polled = null;
        // System.gc is only a request, so it is retried up to 50 times with 100 ms waits.
        for (int i = 0; i < 50 && polled == null; i++) {
            System.gc();
            polled = queue.remove(100);
        }
        assertSame(entry, polled);
        assertNull(entry.getKey());
    }
}
