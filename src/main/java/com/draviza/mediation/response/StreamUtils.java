/*
 * Converts between strings and byte streams, using UTF-8 in both directions.
 */
package com.draviza.mediation.response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

public class StreamUtils {

    @SneakyThrows
    public static String streamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads to the end of the stream and leaves it open for the caller to close; an
        // IOException is rethrown unchecked because of @SneakyThrows.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static InputStream stringToStream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
