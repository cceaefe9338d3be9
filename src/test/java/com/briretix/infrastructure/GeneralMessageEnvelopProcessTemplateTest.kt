/*
 * Covers the three outcomes of doProcess. SUCCESS comes after the decoded payload reaches the
 * consumer. IGNORE comes for a message that is null, has a null payload, or cannot decode as the
 * target class. RETRY comes when the class or consumer is missing or the consumer throws. The
 * received list records every consumer call, so ignored input can be shown to reach no consumer.
 */
package com.briretix.infrastructure

import com.briretix.domain.event.DomainEvent
import com.briretix.domain.event.Ticket
import java.time.LocalDateTime
import java.util.function.Consumer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GeneralMessageEnvelopProcessTemplateTest {
    private val template = GeneralMessageEnvelopProcessTemplate()
    private val ticket = Ticket("T-1", "Alice Smith", 2, LocalDateTime.of(2026, 12, 15, 20, 0, 30))
    private val envelope = GeneralMessageEnvelop(DomainEvent.of(ticket).serialize())
    private val received = mutableListOf<Ticket>()
    private val processor = Consumer<Ticket> { received.add(it) }

    @Test
    fun `doProcess decodes the event's payload and hands it to the processor`() {
        assertEquals(GeneralMessageEnvelopProcessReturn.SUCCESS, template.doProcess(envelope, Ticket::class.java, processor))
        assertEquals(listOf(ticket), received)
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun `doProcess ignores a missing message and one that does not decode`() {
        // The cast pushes a null payload past the non-null type parameter so the template's null
        // handling is reached.
        val nullPayload = GeneralMessageEnvelop<String?>(null) as GeneralMessageEnvelop<String>
        // A valid event whose seats value is a word cannot become a Ticket, so decoding fails only
        // at the payload step.
        val otherShape = GeneralMessageEnvelop(DomainEvent.of(mapOf("seats" to "many")).serialize())

        for (message in listOf(null, nullPayload, GeneralMessageEnvelop("not an event"), otherShape)) {
            assertEquals(GeneralMessageEnvelopProcessReturn.IGNORE, template.doProcess(message, Ticket::class.java, processor))
        }
        assertTrue(received.isEmpty())
    }

    @Test
    fun `doProcess asks for a retry without a class or processor, or when the processor throws`() {
        val failing = Consumer<Ticket> { throw IllegalStateException("store is down") }

        assertEquals(GeneralMessageEnvelopProcessReturn.RETRY, template.doProcess(envelope, null, processor))
        assertEquals(GeneralMessageEnvelopProcessReturn.RETRY, template.doProcess(envelope, Ticket::class.java, null))
        assertEquals(GeneralMessageEnvelopProcessReturn.RETRY, template.doProcess(envelope, Ticket::class.java, failing))
    }
}
