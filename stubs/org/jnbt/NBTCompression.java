// Stand-in for the JNBT library's NBTCompression: how an NBT stream is packed.
package org.jnbt;

public enum NBTCompression {
    GZIP
}
