package com.elmezo.simplecache.wrapper

import _root_.cats.effect._
import _root_.cats.implicits._
import com.elmezo.simplecache.wrapper.error.TaskError
import org.slf4j.LoggerFactory

package object cats {

  implicit class CatsRichCache[F[_], Key, Value](cache: CatsCache[F, Key, Value])(implicit F: Sync[F]) {

    private val logger = LoggerFactory.getLogger(this.getClass)

    /**
     * A failed get counts as a miss and runs the task. Concurrent misses on one key each run the
     * task, since nothing here serialises them.
     */
    def getOrElseUpdate(key: Key, task: F[Value]): F[Value] =
      tryGet(key).flatMap {
        case Some(value) => F.pure(value)
        case None        => tryUpdate(key, task)
      }

    private def tryGet(key: Key): F[Option[Value]] =
      cache.get(key).attempt.flatMap {
        case Right(cachedOrNone) => F.pure(cachedOrNone)
        case Left(exception)     =>
          // We log the error but don't fail, since it's possible to recover from a cache failure
          F.delay(logger.error("cache returned error on get", exception)) *> F.pure(None)
      }

    // Task failures are not cached, they are propagated as TaskError
    private def tryUpdate(key: Key, task: F[Value]): F[Value] =
      task
        .adaptError { case throwable => TaskError("The given task failed", throwable) }
        .flatTap { computed =>
          // flatTap returns the computed value whatever the write does, so a failed update never
          // changes the result.
          cache.update(key, computed).handleError { exception =>
            // We log the error but don't fail, since clients can still get some value
            logger.error("cache returned error on update", exception)
          }
        }

  }

}
