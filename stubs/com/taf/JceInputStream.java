// Stand-in for the wire-struct runtime's reader of the tagged encoding that JceOutputStream writes.
package com.taf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads fields by tag. A read scans forward, skipping fields of lower tags, and stops at a higher
 * tag or the end of the struct. A missing required tag throws JceDecodeException; a missing
 * optional one gives the value passed in (null for strings, structs, maps and lists).
 */
public class JceInputStream {
    private final byte[] buffer;
    private int pos;
    /** The end of the struct being read. */
    private int end;

    public JceInputStream(byte[] buffer) {
        this.buffer = buffer;
        this.end = buffer.length;
    }

    public long read(long current, int tag, boolean required) {
        if (!find(tag, required, JceOutputStream.VARINT)) {
            return current;
        }
        long raw = varint();
        return (raw >>> 1) ^ -(raw & 1);
    }

    public int read(int current, int tag, boolean required) {
        return (int) read((long) current, tag, required);
    }

    public boolean read(boolean current, int tag, boolean required) {
        return read(current ? 1L : 0L, tag, required) != 0;
    }

    public double read(double current, int tag, boolean required) {
        return find(tag, required, JceOutputStream.FIXED64) ? Double.longBitsToDouble(fixed(8)) : current;
    }

    public String readString(int tag, boolean required) {
        if (!find(tag, required, JceOutputStream.BYTES)) {
            return null;
        }
        int length = length();
        String value = new String(buffer, pos, length, StandardCharsets.UTF_8);
        pos += length;
        return value;
    }

    /** A new struct of the template's class, read from the nested block. */
    public JceStruct read(JceStruct template, int tag, boolean required) {
        if (!find(tag, required, JceOutputStream.STRUCT)) {
            return null;
        }
        int length = length();
        int outerEnd = end;
        end = pos + length;
        JceStruct value;
        try {
            value = template.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JceDecodeException("cannot create " + template.getClass().getName() + ": " + e);
        }
        value.readFrom(this);
        pos = end;
        end = outerEnd;
        return value;
    }

    /**
     * A value shaped like the template: a new Map or List whose entries or elements follow the
     * template's first one, a struct, a string, or a boxed long, int, boolean or double.
     */
    public Object read(Object template, int tag, boolean required) {
        if (template instanceof Long) {
            return read(((Long) template).longValue(), tag, required);
        } else if (template instanceof Integer) {
            return read(((Integer) template).intValue(), tag, required);
        } else if (template instanceof Boolean) {
            return read(((Boolean) template).booleanValue(), tag, required);
        } else if (template instanceof Double) {
            return read(((Double) template).doubleValue(), tag, required);
        } else if (template instanceof String) {
            return readString(tag, required);
        } else if (template instanceof JceStruct) {
            return read((JceStruct) template, tag, required);
        } else if (template instanceof Map) {
            if (!find(tag, required, JceOutputStream.MAP)) {
                return null;
            }
            Map.Entry<?, ?> entry = ((Map<?, ?>) template).entrySet().iterator().next();
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            for (int count = length(); count > 0; count--) {
                Object key = read(entry.getKey(), 0, true);
                map.put(key, read(entry.getValue(), 1, true));
            }
            return map;
        } else if (template instanceof List) {
            if (!find(tag, required, JceOutputStream.LIST)) {
                return null;
            }
            Object element = ((List<?>) template).get(0);
            ArrayList<Object> list = new ArrayList<Object>();
            for (int count = length(); count > 0; count--) {
                list.add(read(element, 0, true));
            }
            return list;
        }
        throw new JceDecodeException("cannot read a value like " + template + " at tag " + tag);
    }

    /**
     * Moves past the header of the field with this tag and returns true, or returns false when an
     * optional tag is absent.
     */
    private boolean find(int tag, boolean required, int kind) {
        while (pos < end) {
            int start = pos;
            long header = varint();
            long fieldTag = header >>> 3;
            int fieldKind = (int) (header & 7);
            if (fieldTag == tag) {
                if (fieldKind != kind) {
                    throw new JceDecodeException("tag " + tag + " has kind " + fieldKind + ", expected " + kind);
                }
                return true;
            }
            if (fieldTag > tag) {
                pos = start;
                break;
            }
            skip(fieldKind);
        }
        if (required) {
            throw new JceDecodeException("required tag " + tag + " is missing");
        }
        return false;
    }

    private void skip(int kind) {
        switch (kind) {
            case JceOutputStream.VARINT:
                varint();
                break;
            case JceOutputStream.FIXED64:
                fixed(8);
                break;
            case JceOutputStream.BYTES:
            case JceOutputStream.STRUCT:
                pos += length();
                break;
            case JceOutputStream.MAP:
            case JceOutputStream.LIST:
                int fields = kind == JceOutputStream.MAP ? 2 * length() : length();
                for (int i = 0; i < fields; i++) {
                    skip((int) (varint() & 7));
                }
                break;
            default:
                throw new JceDecodeException("unknown kind " + kind);
        }
    }

    /** A count or byte length that fits in what is left of the struct. */
    private int length() {
        long value = varint();
        if (value < 0 || value > end - pos) {
            throw new JceDecodeException("bad length " + value);
        }
        return (int) value;
    }

    private long varint() {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int b = next();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new JceDecodeException("bad varint");
    }

    private long fixed(int size) {
        long bits = 0;
        for (int i = 0; i < size; i++) {
            bits |= (long) next() << (8 * i);
        }
        return bits;
    }

    private int next() {
        if (pos >= end) {
            throw new JceDecodeException("stream ends inside a field");
        }
        return buffer[pos++] & 0xFF;
    }
}
