package com.elmezo.simplecache.redis

import redis.clients.jedis.JedisPool
import org.apache.commons.pool2.impl.GenericObjectPoolConfig

final case class RedisConfiguration(host: String = "127.0.0.1",
                                    port: Int = 6379,
                                    timeout: Int = 2000,
                                    database: Int = 0,
                                    password: Option[String] = None)

object RedisConfiguration {
  def pool(configuration: RedisConfiguration): JedisPool =
    pool(configuration.host, configuration.port, configuration.timeout, configuration.database, configuration.password)

  def pool(host: String, port: Int, timeout: Int, database: Int, password: Option[String]): JedisPool = {
    val poolConfig = new GenericObjectPoolConfig[redis.clients.jedis.Jedis]()
    // A None password becomes null, so no AUTH is sent; poolConfig keeps commons-pool defaults,
    // and timeout is in milliseconds.
    new JedisPool(poolConfig, host, port, timeout, password.orNull, database)
  }
}
