/*
 * Checks the event behaviour the messaging template depends on. of wraps a payload with its class
 * name and the current local time. serialize writes occurredAt, payload and type in that order,
 * with ISO times. deserialize rebuilds a GeneralDomainEvent, and getPayload turns either an object
 * or a JSON text into the caller's class.
 */
package com.briretix.domain.event

import java.time.LocalDateTime
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

data class Ticket(val id: String, val holder: String, val seats: Int, val at: LocalDateTime)

class DomainEventTest {
    private val ticket = Ticket("T-1", "Alice Smith", 2, LocalDateTime.of(2026, 12, 15, 20, 0, 30))

    @Test
    fun `of takes the payload's class name as type and the local clock as time`() {
        // Reading the clock before and after the call checks the time without a fixed value; this
        // assumes the local clock does not step backwards in between.
        val before = LocalDateTime.now()
        val event = DomainEvent.of(ticket)

        assertEquals(Ticket::class.java.name, event.getType())
        assertEquals(ticket, event.getPayload())
        assertFalse(event.getOccurredAt().isBefore(before))
        assertFalse(event.getOccurredAt().isAfter(LocalDateTime.now()))
    }

    @Test
    fun `serialize writes the time in ISO form, the payload and the type`() {
        // The type here is a free label, not a class name, and serialize writes back whatever
        // string the event holds.
        val event = GeneralDomainEvent(LocalDateTime.of(2026, 12, 15, 21, 5, 0), ticket, "TicketIssued")

        assertEquals(
            """{"occurredAt":"2026-12-15T21:05:00","payload":{"id":"T-1","holder":"Alice Smith","seats":2,""" +
                """"at":"2026-12-15T20:00:30"},"type":"TicketIssued"}""",
            event.serialize()
        )
    }

    @Test
    fun `deserialize reads an event back, and refuses a null text`() {
        val event = DomainEvent.of(ticket)

        val read = DomainEvent.deserialize(event.serialize())

        assertInstanceOf(GeneralDomainEvent::class.java, read)
        assertEquals(event.getType(), read.getType())
        assertEquals(event.getOccurredAt(), read.getOccurredAt())
        assertEquals(ticket, read.getPayload(Ticket::class.java))
        assertThrows(NullPointerException::class.java) { DomainEvent.deserialize(null) }
    }

    @Test
    fun `getPayload reads an object payload and a JSON text payload as the caller's class`() {
        assertEquals(ticket, DomainEvent.of(ticket).getPayload(Ticket::class.java))

        // The payload is a JSON string rather than a Ticket, yet getPayload still yields one, with
        // seconds left at zero because the text omits them.
        val fromText = DomainEvent.of("""{"id":"T-2","holder":"Bob","seats":1,"at":"2026-12-16T09:30:00"}""")
        assertEquals(Ticket("T-2", "Bob", 1, LocalDateTime.of(2026, 12, 16, 9, 30)), fromText.getPayload(Ticket::class.java))
    }
}
