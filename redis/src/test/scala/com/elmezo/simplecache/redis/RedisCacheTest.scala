/*
 * Exercises RedisCache against a live Redis, writing String keys with AnyEncoder and Int values as
 * decimal text. It covers the update, get, remove and clear cycle, the separation of databases
 * chosen in the pool configuration, a pool that fails to hand out a connection when it is given a
 * password, expiry by ttl, and get throwing on bytes the codec cannot decode.
 */
package com.elmezo.simplecache.redis

import java.nio.charset.StandardCharsets.UTF_8

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import redis.clients.jedis.exceptions.JedisException

import scala.concurrent.duration._
import scala.util.{Try, Using}

import codec._

/**
 * Needs the Redis server on 127.0.0.1:6379; uses its databases 1 and 2.
 */
class RedisCacheTest {

  // Decodes only numbers, so any other bytes in Redis fail to decode.
  private val intCodec = new Codec[Int] {
    def decode(array: Array[Byte]): Try[Int] = Try(new String(array, UTF_8).toInt)
    def encode(value: Int): Array[Byte]      = value.toString.getBytes(UTF_8)
  }

  /**
   * Each call builds a new pool for the given database, and by default no ttl is set.
   */
  private def cache(database: Int, ttl: Option[FiniteDuration] = None) =
    new RedisCache[String, Int](RedisConfiguration.pool(RedisConfiguration(database = database)), ttl)(
      AnyEncoder(),
      intCodec
    )

  @Test def updateGetRemoveClear(): Unit = {
    val redis = cache(1)
    redis.update("a", 1)
    redis.update("b", 2)
    redis.update("a", 3)
    assertEquals(Some(3), redis.get("a"))
    redis.remove("a")
    assertEquals(None, redis.get("a"))
    assertEquals(Some(2), redis.get("b"))
    redis.clear()
    assertEquals(None, redis.get("b"))
  }

  @Test def poolReachesConfiguredServer(): Unit = {
    cache(1).update("shared", 1)
    // The positional overload selects database 2 on the same server, where the key written to
    // database 1 must not be visible.
    val other = RedisConfiguration.pool("127.0.0.1", 6379, 2000, 2, None)
    assertEquals(None, new RedisCache[String, Int](other)(AnyEncoder(), intCodec).get("shared"))
    // This server has no password, so it refuses one that reaches it.
    val withPassword = RedisConfiguration.pool(RedisConfiguration(password = Some("secret")))
    assertThrows(classOf[JedisException], () => withPassword.getResource)
  }

  @Test def entryExpiresAfterTtlOfAtLeastOneSecond(): Unit = {
    // Sleeping 1.5 s outlasts both the 500 ms requested and the one-second minimum that the test
    // name states.
    val redis = cache(1, Some(500.millis))
    redis.update("ttl", 1)
    assertEquals(Some(1), redis.get("ttl"))
    Thread.sleep(1500)
    assertEquals(None, redis.get("ttl"))
  }

  @Test def undecodableValueThrowsOnGet(): Unit = {
    // The raw value is written straight through Jedis and bypasses intCodec; the .get on the Using
    // result rethrows any failure of the write.
    Using(RedisConfiguration.pool(RedisConfiguration(database = 1)).getResource)(_.set("bad", "x")).get
    // intCodec's Try fails on this value, and get rethrows its NumberFormatException instead of
    // returning None.
    assertThrows(classOf[NumberFormatException], () => cache(1).get("bad"))
  }
}
