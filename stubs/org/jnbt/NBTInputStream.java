// Stand-in for the JNBT library's NBTInputStream: reads NBT tags of every type.
package org.jnbt;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class NBTInputStream implements Closeable {
    private final DataInputStream in;

    public NBTInputStream(InputStream in, NBTCompression compression) throws IOException {
        this.in = new DataInputStream(compression == NBTCompression.GZIP ? new GZIPInputStream(in) : in);
    }

    /** The next named tag: its type, its name and its payload. */
    public Tag readTag() throws IOException {
        int type = in.readByte();
        return read(type, in.readUTF());
    }

    private Tag read(int type, String name) throws IOException {
        switch (type) {
            case 1: return new ByteTag(name, in.readByte());
            // Short, int, long, float and byte array payloads come back as plain Tag objects here,
            // while JNBT gives each of these types its own tag class.
            case 2: return new Tag(type, name, in.readShort());
            case 3: return new Tag(type, name, in.readInt());
            case 4: return new Tag(type, name, in.readLong());
            case 5: return new Tag(type, name, in.readFloat());
            case 6: return new DoubleTag(name, in.readDouble());
            case 7: {
                byte[] value = new byte[in.readInt()];
                in.readFully(value);
                return new Tag(type, name, value);
            }
            case 8: return new StringTag(name, in.readUTF());
            case 9: {
                int elementType = in.readByte();
                List<Tag> list = new ArrayList<>();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add(read(elementType, ""));
                }
                return new ListTag(name, elementType, list);
            }
            case 10: {
                CompoundTag compound = new CompoundTag(name);
                for (int child = in.readByte(); child != 0; child = in.readByte()) {
                    compound.addTag(read(child, in.readUTF()));
                }
                return compound;
            }
            case 11: {
                int[] value = new int[in.readInt()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = in.readInt();
                }
                return new Tag(type, name, value);
            }
            case 12: {
                long[] value = new long[in.readInt()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = in.readLong();
                }
                return new Tag(type, name, value);
            }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
