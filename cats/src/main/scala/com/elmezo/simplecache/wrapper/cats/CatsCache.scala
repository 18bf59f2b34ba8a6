/*
 * Wraps a synchronous Cache in a Sync effect F: each call is suspended with F.delay, so the cache
 * is touched only when the effect runs, and any error is rethrown as a CacheError keeping the
 * original as cause.
 */
package com.elmezo.simplecache.wrapper
package cats

import _root_.cats.effect._
import _root_.cats.implicits._

import com.elmezo.simplecache.core.Cache
import com.elmezo.simplecache.wrapper.error.CacheError

class CatsCache[F[_], Key, Value](cache: Cache[Key, Value])(implicit F: Sync[F]) {

  def get(key: Key): F[Option[Value]] =
    // The catch-all case wraps every error raised by the delayed call, so callers see CacheError
    // here.
    F.delay(cache.get(key)).adaptError { case e =>
      CacheError("could not get value from cache", e)
    }

  def update(key: Key, value: Value): F[Unit] =
    F.delay(cache.update(key, value)).adaptError { case e =>
      CacheError("could not update value in cache", e)
    }

  def remove(key: Key): F[Unit] =
    F.delay(cache.remove(key)).adaptError { case e =>
      CacheError("could not remove value from cache", e)
    }

  def clear(): F[Unit] =
    F.delay(cache.clear()).adaptError { case e =>
      CacheError("could not clear cache", e)
    }

}

object CatsCache {
  /**
   * Lets callers name F explicitly, e.g. CatsCache[IO, K, V](cache), while Sync is found
   * implicitly.
   */
  def apply[F[_]: Sync, Key, Value](cache: Cache[Key, Value]): CatsCache[F, Key, Value] =
    new CatsCache[F, Key, Value](cache)
}
