/*
 * Runtime exception raised when an envelope's string payload cannot be parsed as a domain event;
 * it keeps the envelope so the handler can log its contents.
 */
package com.briretix.infrastructure

class GeneralMessageEnvelopPayloadDeserializeException(
    val messageEnvelop: GeneralMessageEnvelop<String>,
    exception: Exception
) : RuntimeException(exception) {

    companion object {
        fun withMessageAndException(
            message: GeneralMessageEnvelop<String>,
            exception: Exception
        ): GeneralMessageEnvelopPayloadDeserializeException = GeneralMessageEnvelopPayloadDeserializeException(
            message,
            exception
        )
    }
}
