/*
 * Holds Redis connection settings and builds a JedisPool from them; the case-class overload of
 * pool only unpacks its fields into the explicit-argument overload, which does the construction.
 */
package com.elmezo.simplecache.redis

import redis.clients.jedis.{Jedis, JedisPool, Protocol}
import org.apache.commons.pool2.impl.GenericObjectPoolConfig

/**
 * Every default comes from Jedis's Protocol constants, so RedisConfiguration() with no arguments
 * targets the library's default host, port, timeout and database, with no password.
 */
final case class RedisConfiguration(host: String = Protocol.DEFAULT_HOST,
                                    port: Int = Protocol.DEFAULT_PORT,
                                    timeout: Int = Protocol.DEFAULT_TIMEOUT,
                                    database: Int = Protocol.DEFAULT_DATABASE,
                                    password: Option[String] = None)

object RedisConfiguration {
  def pool(configuration: RedisConfiguration): JedisPool =
    pool(configuration.host, configuration.port, configuration.timeout, configuration.database, configuration.password)

  def pool(host: String, port: Int, timeout: Int, database: Int, password: Option[String]): JedisPool = {
    val poolConfig = new GenericObjectPoolConfig[Jedis]()
    // A None password becomes null, so no AUTH is sent; poolConfig keeps commons-pool defaults,
    // and timeout is in milliseconds.
    new JedisPool(poolConfig, host, port, timeout, password.orNull, database)
  }
}
