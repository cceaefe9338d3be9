/*
 * Contract for timestamped, typed events whose payload can be read back as any class; the
 * companion builds and restores them as GeneralDomainEvent.
 */
package com.briretix.domain.event

import java.time.LocalDateTime

interface DomainEvent {
    fun getType(): String
    fun getPayload(): Any
    fun getOccurredAt(): LocalDateTime
    fun <T> getPayload(tClass: Class<T>): T
    fun serialize(): String

    companion object {
        fun of(payload: Any): DomainEvent = GeneralDomainEvent(payload)
        fun deserialize(serialized: String?): DomainEvent = Serializer.deserialize(serialized!!, GeneralDomainEvent::class.java)
    }
}
