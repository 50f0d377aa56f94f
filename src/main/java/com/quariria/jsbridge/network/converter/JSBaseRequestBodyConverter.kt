/*
 * Serializes an outgoing request object to JSON for Retrofit, writing it through the given adapter
 * into a JsonWriter built by customJson's requestGson, so that Gson's writer settings apply, and
 * returns the bytes as an application/json body.
 */
package com.quariria.jsbridge.network.converter

import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.OutputStreamWriter

/**
 * Writes a request body as UTF-8 JSON with the request adapter.
 */
class JSBaseRequestBodyConverter<T>(
    private val customJson: JSCustomJson,
    private val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), Charsets.UTF_8)
        val jsonWriter = customJson.requestGson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer. Reading the
        // buffer before this could miss characters still held by the writer.
        jsonWriter.close()
        return buffer.readByteString().toRequestBody(MEDIA_TYPE)
    }

    companion object {
        private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
    }
}
