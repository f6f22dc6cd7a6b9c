// Stand-in for the JNBT library's ListTag: unnamed tags of one type.
package org.jnbt;

import java.util.List;

public class ListTag extends Tag {
    final int elementType;

    public ListTag(String name, int elementType, List<Tag> value) {
        super(9, name, value);
        this.elementType = elementType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Tag> getValue() {
        return (List<Tag>) super.getValue();
    }

    public int size() {
        return getValue().size();
    }

    public Tag get(int index) {
        return getValue().get(index);
    }
}
