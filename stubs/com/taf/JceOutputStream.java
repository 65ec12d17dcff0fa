// Stand-in for the wire-struct runtime's writer: a tagged binary encoding of this project's own design.
package com.taf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Each field is a header, the varint of (tag << 3 | kind), followed by its value:
 * VARINT a zigzag varint (int, long, boolean), FIXED64 a double's 8 bytes, BYTES a varint length
 * and UTF-8 bytes, MAP a varint count and each entry's key at tag 0 and value at tag 1, LIST a
 * varint count and each element at tag 0, STRUCT a varint length and the struct's own fields.
 * A null value is left out, so its tag is absent.
 */
public class JceOutputStream {
    static final int VARINT = 0;
    static final int FIXED64 = 1;
    static final int BYTES = 2;
    static final int MAP = 3;
    static final int LIST = 4;
    static final int STRUCT = 5;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public void write(long value, int tag) {
        header(tag, VARINT);
        varint((value << 1) ^ (value >> 63));
    }

    public void write(int value, int tag) {
        write((long) value, tag);
    }

    public void write(boolean value, int tag) {
        write(value ? 1L : 0L, tag);
    }

    public void write(double value, int tag) {
        header(tag, FIXED64);
        fixed(Double.doubleToLongBits(value), 8);
    }

    public void write(String value, int tag) {
        if (value != null) {
            block(tag, BYTES, value.getBytes(StandardCharsets.UTF_8));
        }
    }

    public void write(JceStruct value, int tag) {
        if (value != null) {
            JceOutputStream body = new JceOutputStream();
            value.writeTo(body);
            block(tag, STRUCT, body.toByteArray());
        }
    }

    public void write(Map<?, ?> value, int tag) {
        if (value != null) {
            header(tag, MAP);
            varint(value.size());
            for (Map.Entry<?, ?> entry : value.entrySet()) {
                writeValue(entry.getKey(), 0);
                writeValue(entry.getValue(), 1);
            }
        }
    }

    public void write(Collection<?> value, int tag) {
        if (value != null) {
            header(tag, LIST);
            varint(value.size());
            for (Object element : value) {
                writeValue(element, 0);
            }
        }
    }

    /** An element of a map or list, by its class. */
    private void writeValue(Object value, int tag) {
        if (value instanceof Long || value instanceof Integer) {
            write(((Number) value).longValue(), tag);
        } else if (value instanceof Boolean) {
            write(((Boolean) value).booleanValue(), tag);
        } else if (value instanceof Double) {
            write(((Double) value).doubleValue(), tag);
        } else if (value instanceof String) {
            write((String) value, tag);
        } else if (value instanceof JceStruct) {
            write((JceStruct) value, tag);
        } else if (value instanceof Map) {
            write((Map<?, ?>) value, tag);
        } else if (value instanceof Collection) {
            write((Collection<?>) value, tag);
        } else {
            throw new IllegalArgumentException("cannot write element " + value + " at tag " + tag);
        }
    }

    private void header(int tag, int kind) {
        varint(((long) tag << 3) | kind);
    }

    private void block(int tag, int kind, byte[] bytes) {
        header(tag, kind);
        varint(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private void varint(long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    private void fixed(long bits, int size) {
        for (int i = 0; i < size; i++) {
            out.write((int) (bits >>> (8 * i)));
        }
    }
}
