/*
 * Parses a UTF-8 JSON stream into a Resource tree with Gson's streaming reader. readerJsonStream
 * wraps the stream and closes the reader, and with it the stream, whether parsing succeeds or
 * throws. readResource requires the top-level value to be an object, storing each member in a
 * property map except "links", which becomes a list of Link objects. readValue dispatches on the
 * peeked token and recurses through readArray and readResource, so nested objects become nested
 * Resources and arrays become lists.
 */
package com.welvatia.mf.androidframework.serialization;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.welvatia.mf.androidframework.networking.Link;
import com.welvatia.mf.androidframework.networking.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonResourceReader {
    public Resource readerJsonStream(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return readResource(reader);
        } finally {
            reader.close();
        }
    }

    private Resource readResource(JsonReader reader) throws IOException {
        Map<String, Object> properties = new HashMap<String,Object>();
        // Stays null when the object has no "links" member, so the Resource is given null rather
        // than an empty list; a repeated "links" or property name keeps only the last value.
        List<Link> links = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            // We need to special case to handle the 'links' property
            // so we don't end up returning them as strings
            if (name.equals("links"))
                links = readLinkArray(reader);
            else
                properties.put(name, readValue(reader));
        }
        reader.endObject();

        return new Resource(properties, links);
    }

    private Object readValue(JsonReader reader) throws IOException {
        Object value;
        JsonToken token = reader.peek();
        // Peeking first leaves the token unconsumed, so the matching next call reads it.
        if (token == JsonToken.STRING)
            value = reader.nextString();
        else if (token == JsonToken.BOOLEAN)
            value = reader.nextBoolean();
        else if (token == JsonToken.NUMBER)
            value = reader.nextDouble();
        else if (token == JsonToken.BEGIN_ARRAY)
            value = readArray(reader);
        else if (token == JsonToken.BEGIN_OBJECT)
            value = readResource(reader);
        else {
           // A JSON null is consumed here and stored as a null entry, so its property name still
           // appears in the map.
           reader.skipValue();
           value = null;
        }

        return value;
    }

    private List<Object> readArray(JsonReader reader) throws IOException {
        List<Object> values = new ArrayList<Object>();

        reader.beginArray();
        while (reader.hasNext())
            values.add(readValue(reader));
        reader.endArray();

        return values;
    }

    /**
     * The "links" value must be an array of objects, otherwise beginArray or beginObject throws
     * IllegalStateException.
     */
    private List<Link> readLinkArray(JsonReader reader) throws IOException {
        List <Link> resources = new ArrayList<Link>();

        reader.beginArray();
        while (reader.hasNext())
            resources.add(readLink(reader));
        reader.endArray();

        return resources;
    }

    /**
     * Only "rel" and "href" are kept, other members are skipped, and a missing one leaves its
     * field null.
     */
    private Link readLink(JsonReader reader) throws IOException {
        String href = null;
        String rel = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("rel"))
                rel = reader.nextString();
            else if (name.equals("href"))
                href = reader.nextString();
            else
                reader.skipValue();
        }
        reader.endObject();

        return new Link(rel, href);
    }

}
