/*
 * Runtime exception wrapping a failed payload conversion and keeping the target class, which the
 * envelope template logs before ignoring the message.
 */
package com.briretix.infrastructure

class DomainEventPayloadDeserializeException(
    val aClass: Any,
    exception: Exception
) : RuntimeException(exception) {
    companion object {
        fun <T> withClassAndException(
            aClass: Class<T>,
            exception: Exception
        ): DomainEventPayloadDeserializeException =
            DomainEventPayloadDeserializeException(aClass, exception)
    }
}
