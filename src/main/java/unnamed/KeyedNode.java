/*
 * A node of a hashed chain: its key, the hash it is filed under, and the node after it.
 */
package unnamed;

public interface KeyedNode {
    KeyedNode next();

    int getHash();

    Object getKey();
}
