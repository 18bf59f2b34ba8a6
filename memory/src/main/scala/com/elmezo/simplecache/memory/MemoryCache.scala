/*
 * Keeps key-value pairs in process memory in a concurrent TrieMap, handling lookups, overwriting
 * updates, single-key removal and full clearing for the Cache trait.
 */
package com.elmezo.simplecache.memory

import com.elmezo.simplecache.core._
import scala.collection.concurrent.TrieMap

class MemoryCache[Key, Value] extends Cache[Key, Value] {
  private val localCache: TrieMap[Key, Value] = TrieMap.empty[Key, Value]

  override def get(key: Key): Option[Value] = localCache.get(key)

  /**
   * Writing a key that is already present replaces its earlier value.
   */
  override def update(key: Key, value: Value): Unit = localCache += (key -> value)

  override def remove(key: Key): Unit = localCache.remove(key)

  override def clear(): Unit = localCache.clear()
}
