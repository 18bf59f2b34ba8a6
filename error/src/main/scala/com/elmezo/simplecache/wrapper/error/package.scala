/*
 * Defines unchecked errors: a sealed base with two concrete case-class kinds.
 */
package com.elmezo.simplecache.wrapper.error

/**
 * Sealing lets matches over both subclasses be checked for exhaustiveness.
 */
sealed abstract class SimplecacheError(message: String, cause: Throwable) extends RuntimeException(message, cause)

final case class CacheError(message: String, cause: Throwable) extends SimplecacheError(message, cause)

final case class TaskError(message: String, cause: Throwable) extends SimplecacheError(message, cause)
