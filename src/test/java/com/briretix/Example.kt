/*
 * Runs a full round trip. It wraps a ticket in a domain event and serializes it to JSON. The text
 * then goes in an envelope to the process template, with the target class and a printing consumer,
 * and finally a text that is not an event shows the answer returned for input that cannot decode.
 */
package com.briretix

import com.briretix.domain.event.DomainEvent
import com.briretix.infrastructure.GeneralMessageEnvelop
import com.briretix.infrastructure.GeneralMessageEnvelopProcessTemplate
import java.time.LocalDateTime
import java.util.function.Consumer

data class TicketIssued(val ticketId: String, val holder: String, val seats: Int, val issuedAt: LocalDateTime)

/**
 * Publishes an event as JSON, then receives it as a message listener would.
 */
fun main() {
    val event = DomainEvent.of(TicketIssued("T-1", "Alice Smith", 2, LocalDateTime.of(2026, 12, 15, 20, 0)))
    val json = event.serialize()
    println("Sent: $json")

    val template = GeneralMessageEnvelopProcessTemplate()
    val processor = Consumer<TicketIssued> { ticket -> println("Processed: $ticket") }
    val answer = template.doProcess(GeneralMessageEnvelop(json), TicketIssued::class.java, processor)
    println("Answer: $answer")

    /**
     * The template tests show that such text yields IGNORE and the consumer is never called.
     */
    val notAnEvent = template.doProcess(GeneralMessageEnvelop("not an event"), TicketIssued::class.java, processor)
    println("Answer for a message that is not an event: $notAnEvent")
}
