/*
 * Builds one shared Gson instance on first use. It maps Java field names to lower-case underscore
 * JSON keys and reads double and int values through custom adapters. The adapters accept numbers
 * or numeric strings and turn blanks, the text "null" and unparseable values into null instead of
 * failing.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@SuppressWarnings("UnusedDeclaration")
public final class GsonProvider {
    private static Gson gson;


    private static TypeAdapter<Number> doubleTypeAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            // The null token must be consumed so the reader moves past it.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // nextString also returns the text of a number token, so both 3.5 and "3.5" parse
                // here.
                String result = in.nextString();
                if ("".equals(result) || "null".equalsIgnoreCase(result)) {
                    return null;
                }
                // Parse errors fall through to the catch, so a value such as "abc" reads as null.
                return Double.parseDouble(result);
            } catch (Exception e) {
                // unparseable values are read as null
            }
            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            // Values are written unchanged; a null value is written as JSON null.
            out.value(value);
        }
    };

    private static TypeAdapter<Number> intTypeAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                String result = in.nextString();
                // "0.0" is treated as absent, while "0" parses to 0. A text such as "1.0" fails
                // Integer.parseInt and also ends as null.
                if ("".equals(result) || "null".equalsIgnoreCase(result) || "0.0".equalsIgnoreCase(result)) {
                    return null;
                }
                return Integer.parseInt(result);
            } catch (Exception e) {
                // unparseable values are read as null
            }
            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };


    /**
     * Creates the instance on the first call and returns the same instance on every later call.
     */
    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            // A field named stickerCount maps to the key sticker_count.
            builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

            // Gson looks adapters up by exact type, so the primitive and boxed forms are each
            // registered.
            builder.registerTypeAdapter(double.class, doubleTypeAdapter);
            builder.registerTypeAdapter(Double.class, doubleTypeAdapter);

            builder.registerTypeAdapter(int.class, intTypeAdapter);
            builder.registerTypeAdapter(Integer.class, intTypeAdapter);
            builder.setLenient();
            // Lets NaN and Infinity be written instead of raising an exception.
            builder.serializeSpecialFloatingPointValues();
            gson = builder.create();
        }
        return gson;
    }

}
