/*
 * Writes a Resource as a UTF-8 JSON object with Gson's streaming writer, in the shape
 * JsonResourceReader parses. writeResource emits each property through writeValue, which
 * dispatches on the runtime type and recurses into lists and nested Resources, then appends the
 * links array. writeJsonStream closes the writer, and through it the given OutputStream, even when
 * writing fails.
 */
package com.welvatia.mf.androidframework.serialization;

import com.google.gson.stream.JsonWriter;
import com.welvatia.mf.androidframework.networking.Link;
import com.welvatia.mf.androidframework.networking.Resource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Set;

public class JsonResourceWriter {
    public void writeJsonStream(OutputStream out, Resource resource) throws IOException {
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));
        try {
            writeResource(writer, resource);
        } finally {
            writer.close();
        }
    }

    /**
     * Numbers are written through their own text form, so a Double 3.0 read earlier is written
     * back as 3.0, not 3.
     */
    private void writeValue(JsonWriter writer, Object value) throws IOException {
        if (value instanceof List)
            writeArray(writer, (List<?>) value);
        else if (value instanceof Resource)
            writeResource(writer, (Resource )value);
        else if (value instanceof Boolean)
            writer.value(((Boolean)value).booleanValue());
        else if (value instanceof Number)
            writer.value((Number) value);
        else if (value instanceof String)
            writer.value((String) value);
        else if(value == null)
            writer.nullValue();
    }

    private void writeResource(JsonWriter writer, Resource resource) throws IOException {
        writer.beginObject();
        // Properties are written in the iteration order of this set.
        Set<String> properties = resource.getPropertyNames();
        for (String name : properties) {
            Object value = resource.property(name);
            writer.name(name);
            writeValue(writer, value);
        }
        // The links go under "links", as rel and href, where JsonResourceReader reads them.
        writer.name("links");
        writer.beginArray();
        for (Link link : resource.getLinks()) {
            writer.beginObject();
            writer.name("rel").value(link.rel);
            // Each href is written as its toString text, and each rel as it stands.
            writer.name("href").value(link.href.toString());
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }

    private void writeArray(JsonWriter writer, List<?> values) throws IOException {
        writer.beginArray();
        for (Object value : values)
            writeValue(writer, value);
        writer.endArray();
    }
}
