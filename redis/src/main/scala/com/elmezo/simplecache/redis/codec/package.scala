package com.elmezo.simplecache.redis

import java.nio.charset.{Charset, StandardCharsets}

import scala.util.Try

package object codec {
  val defaultCharset: Charset = StandardCharsets.UTF_8
}

package codec {

  /**
   * Contravariant, so an encoder of Any (AnyEncoder) serves keys of every type.
   */
  trait Encoder[-T] {
    def encode(value: T): Array[Byte]
  }

  trait Codec[T] extends Encoder[T] {
    def decode(array: Array[Byte]): Try[T]
  }

  /**
   * Encodes a value by its toString, in defaultCharset.
   */
  final case class AnyEncoder() extends Encoder[Any] {
    def encode(value: Any): Array[Byte] = value.toString.getBytes(defaultCharset)
  }
}
