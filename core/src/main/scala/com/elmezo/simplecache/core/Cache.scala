package com.elmezo.simplecache.core

/**
 * What every cache of this library offers; CatsCache wraps any of them.
 */
trait Cache[Key, Value] {
  def get(key: Key): Option[Value]

  def update(key: Key, value: Value): Unit

  def remove(key: Key): Unit

  def clear(): Unit
}
