// Stand-in for the JNBT library's ByteTag.
package org.jnbt;

public class ByteTag extends Tag {
    public ByteTag(String name, byte value) {
        super(1, name, value);
    }

    @Override
    public Byte getValue() {
        return (Byte) super.getValue();
    }
}
