// Stand-in for the wire-struct runtime: a struct that writes its fields to, and reads them from, tagged streams.
package com.taf;

/**
 * A wire struct. writeTo puts each field under its tag, in rising tag order; readFrom reads them
 * back by the same tags.
 */
public abstract class JceStruct {
    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);
}
