package com.elmezo.simplecache.redis

import com.elmezo.simplecache.core._
import redis.clients.jedis.{Jedis, JedisPool}

import scala.concurrent.duration.FiniteDuration
import scala.util.Using

import codec._

/**
 * Cache backed by Redis. Uses a Jedis pool under the hood.
 * 
  * @param pool A JedisPool instance, which will be used under the hood to fetch Jedis instances.
  * @param ttl An optional Time-To-Live for cache entries.
  *            Be careful that this is an absolute TTL, not an idle (TTI) one.
  *            I.e. if you set it to 1 hour, then regardless of how often the cache entry is accessed, it will expire after 1 hour.
  */
class RedisCache[Key, Value](pool: JedisPool, ttl: Option[FiniteDuration] = None)(
    keyEncoder: Encoder[Key],
    valueCodec: Codec[Value]
) extends Cache[Key, Value] {

  override def get(key: Key): Option[Value] =
    withJedis { jedis =>
      // A null reply means absent; a value that fails to decode throws rather than reading as a
      // miss.
      Option(jedis.get(keyEncoder.encode(key))).map(valueCodec.decode(_).get)
    }

  override def update(key: Key, value: Value): Unit =
    withJedis { jedis =>
      val keyBytes   = keyEncoder.encode(key)
      val valueBytes = valueCodec.encode(value)

      ttl match {
        // Redis expects a whole number of seconds, at least 1
        case Some(time) => jedis.setex(keyBytes, time.toSeconds.max(1), valueBytes)
        case None       => jedis.set(keyBytes, valueBytes)
      }
    }

  override def remove(key: Key): Unit =
    withJedis { jedis =>
      jedis.del(keyEncoder.encode(key))
    }

  override def clear(): Unit =
    // flushDB empties the whole selected database, not only this cache's keys.
    withJedis(_.flushDB())

  /**
   * Using hands the Jedis back to the pool even if task throws; .get rethrows that failure to the
   * caller.
   */
  final private def withJedis[V](task: Jedis => V): V = Using(pool.getResource)(task).get

}
