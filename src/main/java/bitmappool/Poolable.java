/*
 * Package-private, so only types in bitmappool can implement or call it.
 */
package bitmappool;

/**
 * An object that a pool hands out and takes back: release returns it to its pool.
 */
interface Poolable {
    void release();
}
