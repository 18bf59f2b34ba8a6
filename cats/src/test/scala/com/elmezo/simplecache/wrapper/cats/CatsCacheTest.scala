/*
 * Checks that CatsCache turns the synchronous Cache calls into IO effects. No effect touches the
 * wrapped cache until it is run, and an exception from the wrapped cache surfaces as a CacheError
 * whose cause is that exception. getOrElseUpdate runs its task only on a miss and stores the
 * result, still returns the task's value when the wrapped get or update throws, and reports a
 * failing task as TaskError. FailingCache supplies the throwing operations, and the exception
 * message names the operation, so each error's cause can be matched to its call.
 */
package com.elmezo.simplecache.wrapper.cats

import _root_.cats.effect.IO
import _root_.cats.effect.unsafe.implicits.global
import com.elmezo.simplecache.memory.MemoryCache
import com.elmezo.simplecache.wrapper.error.{CacheError, TaskError}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

/**
 * A MemoryCache whose operations named in failing throw, with the operation's name as message.
 */
class FailingCache(failing: String*) extends MemoryCache[String, Int] {
  private def check(operation: String): Unit =
    if (failing.contains(operation)) throw new IllegalStateException(operation)

  /**
   * Each override checks before delegating, so a failing operation never reaches the underlying
   * map.
   */
  override def get(key: String): Option[Int]         = { check("get"); super.get(key) }
  override def update(key: String, value: Int): Unit = { check("update"); super.update(key, value) }
  override def remove(key: String): Unit             = { check("remove"); super.remove(key) }
  override def clear(): Unit                         = { check("clear"); super.clear() }
}

class CatsCacheTest {

  @Test def operationsTakeEffectOnlyWhenRun(): Unit = {
    val memory = new MemoryCache[String, Int]
    val cache  = CatsCache[IO, String, Int](memory)
    // Chaining with *> only builds the effect, so right after this line b is still absent from
    // memory.
    val writes = cache.update("a", 1) *> cache.update("b", 2) *> cache.remove("a")
    assertEquals(None, memory.get("b"))
    writes.unsafeRunSync()
    assertEquals((None, Some(2)), cache.get("a").product(cache.get("b")).unsafeRunSync())
    // Creating the clear effect leaves memory unchanged; only running it empties the cache.
    val clear = cache.clear()
    assertEquals(Some(2), memory.get("b"))
    clear.unsafeRunSync()
    assertEquals(None, memory.get("b"))
  }

  @Test def throwingCacheFailsAsCacheErrorWithCause(): Unit = {
    val cache = CatsCache[IO, String, Int](new FailingCache("get", "update", "remove", "clear"))
    List[(String, IO[Any])]("get" -> cache.get("a"), "update" -> cache.update("a", 1), "remove" -> cache.remove("a"),
      "clear" -> cache.clear()).foreach { case (operation, effect) =>
      // The cause is FailingCache's IllegalStateException, and its message must equal the
      // operation that was run.
      assertEquals(operation, assertThrows(classOf[CacheError], () => effect.unsafeRunSync()).getCause.getMessage)
    }
  }

  @Test def getOrElseUpdateRunsTaskOnlyOnMissAndStoresIt(): Unit = {
    val memory = new MemoryCache[String, Int]
    val cache  = CatsCache[IO, String, Int](memory)
    var runs   = 0
    // The task yields runs times ten, so 10 on the first run and 20 on a second; a second result
    // of 10 and a count of one show that the hit skipped the task.
    val task   = IO { runs += 1; runs * 10 }
    assertEquals(10, cache.getOrElseUpdate("k", task).unsafeRunSync())
    assertEquals(Some(10), memory.get("k"))
    assertEquals(10, cache.getOrElseUpdate("k", task).unsafeRunSync())
    assertEquals(1, runs)
  }

  @Test def getOrElseUpdateOutlivesFailingGetAndUpdate(): Unit = {
    val failingGet = new FailingCache("get")
    failingGet.update("k", 1)
    // The stored 1 is never read because get throws, yet the call returns the task's 2, so a
    // failing get acts as a miss.
    assertEquals(2, CatsCache[IO, String, Int](failingGet).getOrElseUpdate("k", IO(2)).unsafeRunSync())
    // With update throwing, the task's 3 is still returned although nothing could be stored.
    assertEquals(3, CatsCache[IO, String, Int](new FailingCache("update")).getOrElseUpdate("k", IO(3)).unsafeRunSync())
  }

  @Test def getOrElseUpdateFailsFailingTaskAsTaskErrorAndStoresNothing(): Unit = {
    val memory = new MemoryCache[String, Int]
    val cause  = new IllegalStateException("task")
    val error = assertThrows(
      classOf[TaskError],
      () => CatsCache[IO, String, Int](memory).getOrElseUpdate("k", IO.raiseError(cause)).unsafeRunSync()
    )
    // assertSame requires the TaskError to wrap the exact exception the task raised, and the
    // failed task must leave the key unset.
    assertSame(cause, error.getCause)
    assertEquals(None, memory.get("k"))
  }
}
