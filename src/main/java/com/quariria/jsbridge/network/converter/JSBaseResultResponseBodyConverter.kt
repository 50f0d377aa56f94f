/*
 * Turns a Retrofit response body into T by checking an envelope first. The text is parsed once as
 * BaseResultBean, and a missing or unsuccessful envelope becomes a JSResponseThrowable. Otherwise
 * the same text is decoded with the adapter.
 */
package com.quariria.jsbridge.network.converter

import com.google.gson.TypeAdapter
import com.quariria.jsbridge.bean.net.response.BaseResultBean
import com.quariria.jsbridge.network.response.ERROR
import com.quariria.jsbridge.network.response.JSResponseThrowable

import okhttp3.ResponseBody

import retrofit2.Converter

class JSBaseResultResponseBodyConverter<T>(
    private val customJson: JSCustomJson,
    private val adapter: TypeAdapter<T>
) :
    Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T? {
        value.use { value ->
            val stringValue = value.string()
            var baseResultBean: BaseResultBean? = null
            try {
                // JSCustomJson.fromJson logs and returns null on bad or empty text, so such bodies
                // end at the null check.
                baseResultBean = customJson.fromJson(stringValue, BaseResultBean::class.java)
            } catch (e: Exception) {
                throw JSResponseThrowable(ERROR.PARSE_ERROR, e)
            }

            if (baseResultBean == null) {
                throw JSResponseThrowable(ERROR.NULL_DATA)
            }
            if (!baseResultBean.isSuccess) {
                throw JSResponseThrowable(baseResultBean.code, baseResultBean.message)
            } else {
                return adapter.fromJson(stringValue)
            }

        }
    }

}
