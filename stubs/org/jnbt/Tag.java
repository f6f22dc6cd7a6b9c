// Stand-in for the JNBT library's Tag: a named NBT value. Types 1 to 12 are byte, short, int, long,
// float, double, byte array, string, list, compound, int array and long array; the types without
// a class of their own here are plain Tags.
package org.jnbt;

public class Tag {
    final int type;
    private final String name;
    private final Object value;

    public Tag(int type, String name, Object value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
