/*
 * Immutable data wrapper holding one message payload, with value-based equality.
 */
package com.briretix.infrastructure

data class GeneralMessageEnvelop<T>(private val payload: T) : MessageEnvelop<T> {
    override fun getPayload(): T = payload
}
