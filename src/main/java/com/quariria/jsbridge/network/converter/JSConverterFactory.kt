/*
 * A Retrofit converter factory that wires JSCustomJson into every call. Request bodies are encoded
 * with its plain requestGson, and response bodies are decoded with its customized gson through the
 * envelope-checking converter.
 */
package com.quariria.jsbridge.network.converter

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class JSConverterFactory(val customJson: JSCustomJson) : Converter.Factory() {
    companion object {
        private fun create(ijson: JSCustomJson): com.quariria.jsbridge.network.converter.JSConverterFactory {
            return com.quariria.jsbridge.network.converter.JSConverterFactory(
                ijson
            )
        }
        /**
         * This is the public entry point, and it always uses the JSCustomJson singleton.
         */
        fun create(): JSConverterFactory {
            return create(JSCustomJson)
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // A converter is returned for any type, so for body types Retrofit never consults
        // factories added after this one.
        val adapter = customJson.requestGson.getAdapter(TypeToken.get(type))
        return JSBaseRequestBodyConverter(
            customJson,
            adapter
        )
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Response adapters come from the customized gson, so JSON nulls for numbers, strings and
        // booleans become 0, "" or false in T.
        val adapter = customJson.gson.getAdapter(TypeToken.get(type))
        return JSBaseResultResponseBodyConverter(
            customJson,
            adapter
        )
    }
}
