/*
 * Checks MemoryCache's basic contract: a second update replaces a key's value, remove affects only
 * that key, and clear empties everything.
 */
package com.elmezo.simplecache.memory

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class MemoryCacheTest {

  @Test def updateGetRemoveClear(): Unit = {
    val cache = new MemoryCache[String, Int]
    cache.update("a", 1)
    cache.update("b", 2)
    cache.update("a", 3)
    assertEquals(Some(3), cache.get("a"))
    cache.remove("a")
    assertEquals(None, cache.get("a"))
    assertEquals(Some(2), cache.get("b"))
    cache.clear()
    assertEquals(None, cache.get("b"))
  }
}
