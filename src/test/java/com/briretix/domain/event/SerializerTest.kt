/*
 * Pins the formats of the shared Gson-based serializer. LocalDateTime and LocalDate are ISO
 * strings, a Date is its epoch milliseconds in a string, and a JTS Point is an x/y object. Null
 * fields are written rather than dropped. A String passes through serialize untouched, and broken
 * JSON raises JsonSyntaxException.
 */
package com.briretix.domain.event

import com.google.gson.JsonSyntaxException
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Date
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.Point

data class Formats(val dateTime: LocalDateTime, val date: LocalDate, val time: Date, val point: Point, val note: String?)

class SerializerTest {
    private val formats = Formats(
        LocalDateTime.of(2026, 12, 15, 21, 5, 7),
        LocalDate.of(2026, 12, 15),
        Date(1500),
        GeometryFactory().createPoint(Coordinate(1.5, 2.0)),
        null
    )
    /**
     * Date(1500) is written as the string "1500", so the value is raw milliseconds, not a
     * formatted time; the point keeps only x and y.
     */
    private val json =
        """{"dateTime":"2026-12-15T21:05:07","date":"2026-12-15","time":"1500","point":{"x":1.5,"y":2.0},"note":null}"""

    @Test
    fun `serialize writes its own formats and null fields`() {
        assertEquals(json, Serializer.serialize(formats))
    }

    @Test
    fun `serialize returns a String unchanged`() {
        assertEquals("abc", Serializer.serialize("abc"))
        assertEquals("", Serializer.serialize(""))
    }

    @Test
    fun `deserialize reads each format back`() {
        // Goes through instance rather than the direct call the other tests use, so both routes
        // are exercised.
        assertEquals(formats, Serializer.instance.deserialize(json, Formats::class.java))
    }

    @Test
    fun `deserialize throws on malformed JSON`() {
        assertThrows(JsonSyntaxException::class.java) { Serializer.deserialize("""{"date":""", Formats::class.java) }
    }
}
