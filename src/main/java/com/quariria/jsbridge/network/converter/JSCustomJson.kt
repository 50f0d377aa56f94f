/*
 * Holds the shared Gson setup for the network layer. The init block builds gson with adapters that
 * turn JSON null into "", 0 or false for strings, numbers and booleans, and that accept numbers
 * written as strings. It also drops fields whose names start with an underscore. requestGson is an
 * unconfigured Gson. fromJson and toJson wrap gson and return null instead of throwing.
 */
package com.quariria.jsbridge.network.converter

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.quariria.nokeeu.key.components.implementation.log.LogUtils

import java.lang.reflect.Type

/**
 * gson for IJson
 * */
object JSCustomJson {
    /**
     * gson with null-tolerant adapters, serializing null values
     * */
    val gson: Gson

    /**
     * plain gson used for request bodies
     * */
    val requestGson: Gson = Gson()


    /**
     * Null or empty text, or a null type, returns null without parsing. Parse errors are logged at
     * debug level and also yield null, so null is the only failure signal.
     */
    fun <T> fromJson(jsonString: String?, type: Type?): T? {
        var value: T? = null

        if (jsonString != null && jsonString.isNotEmpty() && type != null) {
            try {
                value = gson.fromJson<T>(jsonString, type)
            } catch (e: Exception) {
                LogUtils.d("IJson = ${e.message}")
            }
        }
        return value
    }

    /**
     * toJson
     * */
    fun toJson(any: Any?, type: Type?): String? {
        // A null object or type gives null, and serialization errors are logged and also give
        // null.
        var value: String? = null
        if (any != null && type != null) {
            try {
                value = gson.toJson(any, type)
            } catch (e: Exception) {
                LogUtils.d("IJson = ${e.message}")
            }
        }
        return value
    }

    /**
     * toBoolean: any non-empty value other than "0" and "false" (any case) counts as true
     * */
    fun toBoolean(name: String?): Boolean {
        var isTrue = false
        if (name != null && name.isNotEmpty()) {
            // The comparison with "false" ignores case, but "0" must match exactly: "FALSE" and
            // "0" give false, while "00", "no" and "off" give true.
            isTrue = !name.equals("false", true) && name != "0"
        }
        return isTrue
    }

    /**
     * Runs once, when the object is first accessed; gson is assigned only at the end of this
     * block.
     */
    init {
        val gsonBuilder = GsonBuilder()
        // skip fields whose names start with _
        val strategy = object : ExclusionStrategy {
            override fun shouldSkipField(fa: FieldAttributes): Boolean {
                // Applies both to writing and to reading, so a field named _cache is neither
                // written nor filled; requestGson is not affected.
                return fa.name.startsWith("_")
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }
        // customize the parsing of string
        val stringTypeAdapter = object : TypeAdapter<String>() {
            // from JSON to object
            override fun read(reader: JsonReader): String {
                // A JSON null must be consumed with nextNull before returning, or the reader would
                // stay on that token.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    //value in json: null ,parse to String:""
                    return ""
                }

                // nextString also accepts number tokens and returns their text, so 12 becomes
                // "12"; a boolean or object token throws.
                val strValue = reader.nextString()
                return if (strValue.isNullOrEmpty()) {
                    //value in json: "" ,parse to String:""
                    ""
                } else {
                    strValue
                }
            }

            // from object to JSON
            override fun write(writer: JsonWriter, value: String?) {
                // A null or empty value is written as "", so null String fields appear as "" in
                // the output.
                if (value.isNullOrEmpty()) {
                    writer.value("")
                } else {
                    writer.value(value)
                }
            }
        }

        // customize the parsing of int
        val intTypeAdapter = object : TypeAdapter<Int>() {
            // Accepts both 12 and "12", because nextString returns the number's text and toInt
            // then parses it.
            override fun read(reader: JsonReader): Int {
                // null will be 0
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return 0
                }
                // Text that is not a whole Int, such as 1.5 or "abc", throws NumberFormatException
                // out of the parse.
                return reader.nextString().toInt()

            }
            //from object to JSON
            override fun write(writer: JsonWriter, value: Int?) {
                if (value == null) {
                    // A null Int is written as the number 0.
                    writer.value(0L)
                } else {
                    writer.value(value)
                }
            }
        }
        //customize the parsing of Long ,same as int but to Long
        val longTypeAdapter = object : TypeAdapter<Long>() {
            override fun read(reader: JsonReader): Long {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return 0L
                }
                // Follows the same path as Int: "9000000000" gives 9000000000L, while an empty
                // string throws NumberFormatException.
                return reader.nextString().toLong()
            }

            override fun write(writer: JsonWriter, value: Long?) {
                writer.value(value ?: 0L)
            }
        }

        //customize the parsing of Float ,same as int but to Float
        val floatTypeAdapter = object : TypeAdapter<Float>() {
            override fun read(reader: JsonReader): Float {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return 0f
                }
                return reader.nextString().toFloat()
            }

            override fun write(writer: JsonWriter, value: Float?) {
                if (value == null) {
                    // A null Float is written as 0 rather than 0.0.
                    writer.value(0L)
                } else {
                    writer.value(value)
                }
            }

        }

        //customize the parsing of Double ,same as int but to Double
        val doubleTypeAdapter = object : TypeAdapter<Double>() {
            override fun read(reader: JsonReader): Double {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return 0.0
                }
                return reader.nextString().toDouble()
            }

            override fun write(writer: JsonWriter, value: Double?) {
                if (value == null) {
                    writer.value(0L)
                } else {
                    writer.value(value)
                }
            }

        }

        //customer parse Boolean,
        // accepts booleans, numbers (non-zero is true) and strings (see toBoolean)
        val booleanTypeAdapter = object : TypeAdapter<Boolean?>() {
            override fun read(reader: JsonReader): Boolean {
                return when (reader.peek()) {
                    JsonToken.BOOLEAN -> reader.nextBoolean()
                    // nextInt throws for a number that is not a whole int, such as 1.5; 2 and -1
                    // both give true.
                    JsonToken.NUMBER -> reader.nextInt() != 0
                    // Strings go through toBoolean, so "1" and "yes" give true and "0" gives
                    // false.
                    JsonToken.STRING -> toBoolean(reader.nextString())
                    JsonToken.NULL -> {
                        reader.nextNull()
                        false
                    }
                    else -> {
                        // Arrays, objects and any other token give false.
                        false
                    }

                }
            }

            override fun write(writer: JsonWriter, value: Boolean?) {
                writer.value(value ?: false)
            }
        }

        // serializeNulls writes null fields of other types as null.
        gsonBuilder.serializeNulls()
            .setExclusionStrategies(strategy)// exclude fields starting with _
            .registerTypeAdapter(String::class.java, stringTypeAdapter)
            .registerTypeAdapter(Int::class.javaObjectType, intTypeAdapter)
            .registerTypeAdapter(Int::class.javaPrimitiveType, intTypeAdapter)
            .registerTypeAdapter(Long::class.javaObjectType, longTypeAdapter)
            .registerTypeAdapter(Long::class.javaPrimitiveType, longTypeAdapter)
            .registerTypeAdapter(Float::class.javaObjectType, floatTypeAdapter)
            .registerTypeAdapter(Float::class.javaPrimitiveType, floatTypeAdapter)
            .registerTypeAdapter(Double::class.javaObjectType, doubleTypeAdapter)
            .registerTypeAdapter(Double::class.javaPrimitiveType, doubleTypeAdapter)
            .registerTypeAdapter(Boolean::class.javaObjectType, booleanTypeAdapter)
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, booleanTypeAdapter)
        // Both the boxed and primitive classes are registered, so nullable Kotlin fields (Integer)
        // and non-null ones (int) both use these adapters.
        gson = gsonBuilder.create()
    }

}
