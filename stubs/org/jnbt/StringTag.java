// Stand-in for the JNBT library's StringTag.
package org.jnbt;

public class StringTag extends Tag {
    public StringTag(String name, String value) {
        super(8, name, value);
    }

    @Override
    public String getValue() {
        return (String) super.getValue();
    }
}
