package network;

import java.io.InputStream;

/**
 * Turns a response body into a result; charsetName is the body's charset, UTF-8 if none is sent.
 */
public interface ResponseParser<T> {
    T parse(InputStream in, String charsetName);
}
