package com.briretix.infrastructure

/**
 * @param <T> Type of message payload.
 */
interface MessageEnvelop<T> {
    /**
     * The payload may be null; doProcess checks it before decoding.
     */
    fun getPayload(): T
}
