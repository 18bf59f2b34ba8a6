/*
 * Checks RedisCirceCache against a live Redis. Values are stored as JSON through the given circe
 * codec under the key's toString and read back equal. Remove deletes only its key, and clear
 * empties the rest.
 */
package com.elmezo.simplecache.redis.circe

import com.elmezo.simplecache.redis.RedisConfiguration
import io.circe.Codec
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.util.Using

final case class Item(name: String, tags: List[String])

/**
 * Needs the Redis server on 127.0.0.1:6379; uses its database 3.
 */
class RedisCirceCacheTest {

  /**
   * Names the JSON fields name and tags in that order, which fixes the raw string checked below.
   */
  private val itemCodec: Codec[Item] = Codec.forProduct2("name", "tags")(Item.apply)(i => (i.name, i.tags))

  @Test def valuesRoundTripAsJsonUnderKeyToString(): Unit = {
    val pool  = RedisConfiguration.pool(RedisConfiguration(database = 3))
    val cache = new RedisCirceCache[Int, Item](pool)(valueCodec = itemCodec)
    val cafe  = Item("café ☕", List("hot"))
    cache.update(7, cafe)
    cache.update(8, Item("tea", Nil))
    assertEquals(Some(cafe), cache.get(7))
    // Reading the raw value under the key "7" shows the JSON layout and that non-ASCII text
    // survives unescaped.
    assertEquals("{\"name\":\"café ☕\",\"tags\":[\"hot\"]}", Using(pool.getResource)(_.get("7")).get)
    cache.remove(7)
    assertEquals(None, cache.get(7))
    assertEquals(Some(Item("tea", Nil)), cache.get(8))
    cache.clear()
    assertEquals(None, cache.get(8))
  }
}
