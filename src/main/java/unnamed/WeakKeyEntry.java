/*
 * Holds a key through a weak reference registered with the given queue, so the entry can be polled
 * once the key is collected, while keeping the key's hash.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakKeyEntry extends WeakReference implements KeyedNode {
    public final int hash;
    
    public WeakKeyEntry(ReferenceQueue queue, Object key, int hash){
        super(key, queue);
        this.hash = hash;
    }
    
    @Override
    public KeyedNode next(){
        // Returns null, so no entry links to another node.
        return null;
    }
    
    @Override
    public final int getHash(){
        return hash;
    }
    
    @Override
    public final Object getKey() {
        // Yields null once the key has been collected.
        return get();
    }
}
