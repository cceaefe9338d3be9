/*
 * Runs one incoming message through two deserialization steps and a consumer, turning every
 * outcome into a process result so no exception escapes. The envelope's JSON text becomes a
 * GeneralDomainEvent, its payload is converted to the requested class, and the processor receives
 * the result. Unparseable input returns IGNORE, while a missing class or processor and any other
 * failure return RETRY.
 */
package com.briretix.infrastructure

import com.briretix.domain.event.DomainEvent
import com.briretix.domain.event.GeneralDomainEvent
import com.briretix.domain.event.Serializer
import java.util.function.Consumer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class GeneralMessageEnvelopProcessTemplate {
    private val log: Logger = LoggerFactory.getLogger(GeneralMessageEnvelopProcessTemplate::class.java)

    fun <T> doProcess(
        messageEnvelope: GeneralMessageEnvelop<String>?,
        tClass: Class<T>?,
        processor: Consumer<T>?
    ): GeneralMessageEnvelopProcessReturn {
        try {
            if (messageEnvelope == null || messageEnvelope.getPayload() == null) {
                log.error("MessageEnvelope or MessageEnvelope payload is null.")
                return GeneralMessageEnvelopProcessReturn.IGNORE
            }
            // A missing class or processor returns RETRY rather than IGNORE, since the message
            // itself has not been shown to be faulty.
            if (tClass == null) {
                log.error("Class is null. Message : " + messageEnvelope.getPayload())
                return GeneralMessageEnvelopProcessReturn.RETRY
            }
            if (processor == null) {
                log.error("Processor is null. Message : " + messageEnvelope.getPayload() + ", tClass : " + tClass)
                return GeneralMessageEnvelopProcessReturn.RETRY
            }
            val domainEvent = deserializeBy(messageEnvelope)
            log.info("Received a message. EventType is " + domainEvent.getType() + ",OccurredAt is " + domainEvent.getOccurredAt())
            // Conversion goes through serialize-then-parse inside GeneralDomainEvent.getPayload;
            // any failure there is wrapped as DomainEventPayloadDeserializeException.
            val event = deserializeBy(tClass, domainEvent)
            processor.accept(event)
            return GeneralMessageEnvelopProcessReturn.SUCCESS
        } catch (e: GeneralMessageEnvelopPayloadDeserializeException) {
            log.error("Failed deserialize message envelope. payload : " + e.messageEnvelop.getPayload() + ",message : " + e.messageEnvelop)
            return GeneralMessageEnvelopProcessReturn.IGNORE
        } catch (e: DomainEventPayloadDeserializeException) {
            log.error("Failed deserialize domain event. class : " + e.aClass)
            return GeneralMessageEnvelopProcessReturn.IGNORE
        } catch (e: Exception) {
            log.error("Failed process for message envelope. " + e.message)
            return GeneralMessageEnvelopProcessReturn.RETRY
        }
    }

    private fun deserializeBy(messageEnvelop: GeneralMessageEnvelop<String>): DomainEvent {
        try {
            // Any parse failure, whatever its type, is rewrapped so doProcess can tell a bad
            // envelope apart from other errors.
            return Serializer.instance.deserialize(messageEnvelop.getPayload(), GeneralDomainEvent::class.java)
        } catch (e: Exception) {
            throw GeneralMessageEnvelopPayloadDeserializeException.withMessageAndException(messageEnvelop, e)
        }
    }

    private fun <T> deserializeBy(aClass: Class<T>, generalDomainEvent: DomainEvent): T {
        try {
            return generalDomainEvent.getPayload(aClass)
        } catch (e: Exception) {
            throw DomainEventPayloadDeserializeException.withClassAndException(aClass, e)
        }
    }
}
