// Stand-in for the wire-struct runtime's decode failure: a missing required tag, a wrong kind or a cut stream.
package com.taf;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
