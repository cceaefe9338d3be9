/*
 * Converts objects to and from JSON text with one lazily built Gson instance that carries custom
 * formats for dates, date-times and JTS points and writes null fields explicitly. serialize passes
 * strings through unchanged, so text that is already JSON is not quoted a second time, while
 * deserialize hands the text straight to Gson for the requested class. Each adapter pair must
 * agree on its format, since what one side writes the other parses back.
 */
package com.briretix.domain.event

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.Point

object Serializer {
    val instance = Serializer

    private const val EMPTY = ""
    /**
     * Built once on first use; Kotlin's default lazy initialisation is synchronised, so concurrent
     * first calls share one instance.
     */
    private val gson: Gson by lazy { buildGson() }

    fun serialize(`object`: Any): String {
        return if (EMPTY == `object`) {
            EMPTY
        } else {
            // A String is returned as is rather than encoded as a JSON string literal, so callers
            // may pass JSON they already hold; a plain word such as abc therefore comes back
            // unquoted and is not valid JSON.
            if (`object` is String) {
                `object`
            } else {
                gson.toJson(`object`)
            }
        }
    }

    /**
     * Gson's parse exceptions on malformed text propagate to the caller; the envelope template
     * catches and wraps them.
     */
    fun <T> deserialize(serialization: String, aType: Class<T>): T = gson.fromJson(serialization, aType)

    private fun buildGson(): Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateSerializer())
        .registerTypeAdapter(Date::class.java, DateDeserializer())
        .registerTypeAdapter(LocalDate::class.java, LocalDateSerializer())
        .registerTypeAdapter(LocalDate::class.java, LocalDateDeserializer())
        .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeSerializer())
        .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeDeserializer())
        .registerTypeAdapter(Point::class.java, PointSerializer())
        .registerTypeAdapter(Point::class.java, PointDeserializer())
        .serializeNulls()
        .create()

    private class LocalDateTimeSerializer : JsonSerializer<LocalDateTime> {
        // Uses ISO_DATE_TIME, which the matching deserializer parses with the same formatter, so
        // fractional seconds survive a round trip.
        override fun serialize(src: LocalDateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonPrimitive(src.format(DateTimeFormatter.ISO_DATE_TIME))
    }

    private class LocalDateTimeDeserializer : JsonDeserializer<LocalDateTime> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): LocalDateTime = LocalDateTime.parse(json.getAsJsonPrimitive().asString, DateTimeFormatter.ISO_DATE_TIME)
    }

    private class LocalDateSerializer : JsonSerializer<LocalDate> {
        override fun serialize(src: LocalDate, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonPrimitive(src.format(DateTimeFormatter.ISO_DATE))
    }

    private class LocalDateDeserializer : JsonDeserializer<LocalDate> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalDate =
            LocalDate.parse(json.getAsJsonPrimitive().asString, DateTimeFormatter.ISO_DATE)
    }

    private class DateSerializer : JsonSerializer<Date> {
        /**
         * Milliseconds since the epoch are written as a JSON string, not a number; the
         * deserializer's asLong still reads it because Gson parses numeric string primitives.
         */
        override fun serialize(source: Date, typeOfSource: Type, context: JsonSerializationContext): JsonElement =
            JsonPrimitive(source.time.toString())
    }

    private class DateDeserializer : JsonDeserializer<Date> {
        override fun deserialize(json: JsonElement, typeOfTarget: Type, context: JsonDeserializationContext): Date =
            Date(json.getAsJsonPrimitive().asLong)
    }

    private class PointSerializer : JsonSerializer<Point> {
        override fun serialize(src: Point, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonObject().apply {
                // Only x and y are kept, so any z value and the factory's SRID are lost; the
                // deserializer rebuilds the point with a default GeometryFactory.
                addProperty("x", src.x)
                addProperty("y", src.y)
            }
    }

    private class PointDeserializer : JsonDeserializer<Point> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Point =
            GeometryFactory().createPoint(
                Coordinate(
                    json.asJsonObject.getAsJsonPrimitive("x").asDouble,
                    json.asJsonObject.getAsJsonPrimitive("y").asDouble
                )
            )
    }
}
