package com.welvatia.mf.androidframework.serialization;

import com.welvatia.mf.androidframework.networking.Resource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serializer for a JSON encoding of a Resource
 */
public class JsonResourceSerializer {
    /**
     * Deserializes a JSON stream into a Resource
     * @param in InputStream
     * @return Resource
     * @throws IOException
     */
    public static Resource deserialize(InputStream in) throws IOException {
        // The stream is consumed and closed by the reader, so callers cannot read from it
        // afterwards.
        JsonResourceReader reader = new JsonResourceReader();
        return reader.readerJsonStream(in);
    }

    /**
     * Deserializes a JSON string into a Resource
     * @param json String
     * @return Resource
     * @throws IOException
     */
    public static Resource deserialize(String json) throws IOException {
        // UTF-8 here matches the charset JsonResourceReader decodes with.
        InputStream stream = new ByteArrayInputStream(json.getBytes("UTF-8"));

        try {
            return deserialize(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Serializes a Resource to an OutputStream
     * @param out OutputStream
     * @param resource Resource
     * @throws IOException
     */
    public static void serialize(OutputStream out, Resource resource) throws IOException {
        // The writer closes out when it finishes, so nothing more can be written to it.
        JsonResourceWriter writer = new JsonResourceWriter();
        writer.writeJsonStream(out, resource);
    }
}
