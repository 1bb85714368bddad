/*
 * Unwraps the server's JSON envelope for Retrofit. For a declared return type that is not
 * APIResponse, the body is parsed as APIResponse of that type; trailing data or a non-zero
 * err_code throws, and only content is returned. Endpoints that declare APIResponse themselves are
 * handed on to the next converter factory.
 */
package com.velbeno.gifshow.whatsappsticker.framework.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.JsonIOException
import com.google.gson.stream.JsonToken
import com.velbeno.gifshow.whatsappsticker.framework.network.response.ApiException
import com.velbeno.gifshow.whatsappsticker.framework.network.response.APIResponse
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class ResponseConverterFactory(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {

        if (getRawType(type) == APIResponse::class.java) {
            // nextResponseBodyConverter skips this factory, so a converter registered after it
            // must parse the whole envelope.
            return retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
        }

        return ResponseBodyConverter<Any>(gson, type)
    }

    class ResponseBodyConverter<T>(
        private val gson: Gson,
        private val type: Type
    ) : Converter<ResponseBody, T> {

        override fun convert(value: ResponseBody): T? {
            return readResponse(value)
        }

        private fun readResponse(body: ResponseBody): T? {
            // For example, a declared type of List<String> is read as APIResponse<List<String>>.
            val apiResponseType = TypeToken.getParameterized(APIResponse::class.java, type)
            val apiResponseTypeAdapter = gson.getAdapter(TypeToken.get(apiResponseType.type))

            @Suppress("UNCHECKED_CAST")
            return body.use {
                val jsonReader = gson.newJsonReader(it.charStream())
                val response = apiResponseTypeAdapter.read(jsonReader) as APIResponse<T>
                // After the envelope object, only the end of the document may remain; text such as
                // {...}{...} fails here.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonIOException("JSON document was not fully consumed.")
                }
                // A non-zero code becomes an ApiException carrying the code and err_msg, so the
                // caller gets an error instead of content.
                if (response.errCode != 0) {
                    throw ApiException(response.errCode, response.errMsg)
                }

                // content can be null, which is why convert returns T?.
                response.content
            }
        }
    }
}
