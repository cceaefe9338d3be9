package com.briretix.domain.event

import java.time.LocalDateTime

class GeneralDomainEvent(
    private val occurredAt: LocalDateTime,
    private val payload: Any,
    private val type: String
) : DomainEvent {
    /**
     * Type is the payload's runtime class name; occurredAt is the local clock at construction.
     */
    constructor(payload: Any) : this(LocalDateTime.now(), payload, payload.javaClass.name)

    override fun getOccurredAt(): LocalDateTime = occurredAt

    override fun getPayload(): Any = payload

    override fun getType(): String = type

    override fun serialize(): String = Serializer.serialize(this)

    /**
     * Turns the payload into JSON with the Serializer, then parses it into tClass; a String payload
     * is taken to be JSON already.
     */
    override fun <T> getPayload(tClass: Class<T>): T = Serializer.deserialize(Serializer.serialize(payload), tClass)
}
