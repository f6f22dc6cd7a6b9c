// Stand-in for the JNBT library's CompoundTag: named tags in their order.
package org.jnbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag extends Tag {
    public CompoundTag(String name) {
        super(10, name, new LinkedHashMap<String, Tag>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Tag> getValue() {
        return (Map<String, Tag>) super.getValue();
    }

    /** The tag of that name, or null. */
    public Tag getTag(String name) {
        return getValue().get(name);
    }

    /** Adds the tag, in place of one of the same name. */
    public void addTag(Tag tag) {
        getValue().put(tag.getName(), tag);
    }
}
