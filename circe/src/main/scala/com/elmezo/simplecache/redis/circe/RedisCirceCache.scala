/*
 * Adapts a circe Codec into the byte codec that RedisCache expects, and builds one RedisCache from
 * the pool, TTL and key encoder. It then delegates get, update, remove and clear to that cache
 * unchanged.
 */
package com.elmezo.simplecache.redis.circe

import redis.clients.jedis.JedisPool
import io.circe.jawn.decodeByteArray
import io.circe.Codec
import scala.concurrent.duration.FiniteDuration
import scala.util.Try

import com.elmezo.simplecache.core._
import com.elmezo.simplecache.redis._
import com.elmezo.simplecache.redis.codec._

class RedisCirceCache[Key, Value](
    pool: JedisPool,
    ttl: Option[FiniteDuration] = None
)(keyEncoder: Encoder[Key] = AnyEncoder(), valueCodec: Codec[Value])
    extends Cache[Key, Value] {

  // Stores values as compact circe JSON bytes
  private val cacheCodec: com.elmezo.simplecache.redis.codec.Codec[Value] =
    new com.elmezo.simplecache.redis.codec.Codec[Value] {
      // A JSON parse error or a decoding error becomes a Failure through toTry instead of being
      // thrown.
      def decode(array: Array[Byte]): Try[Value] = decodeByteArray(array)(valueCodec).toTry
      // Renders the JSON without whitespace, then turns it into bytes with defaultCharset.
      def encode(value: Value): Array[Byte]      = valueCodec(value).noSpaces.getBytes(defaultCharset)
    }

  private val cache: Cache[Key, Value] = new RedisCache[Key, Value](pool, ttl)(keyEncoder, cacheCodec)

  override def get(key: Key): Option[Value] =
    cache.get(key)

  override def update(key: Key, value: Value): Unit =
    cache.update(key, value)

  override def remove(key: Key): Unit =
    cache.remove(key)

  override def clear(): Unit =
    cache.clear()
}
