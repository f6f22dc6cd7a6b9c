// Stand-in for the JNBT library's NBTOutputStream: writes NBT tags of every type.
package org.jnbt;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class NBTOutputStream implements Closeable {
    private final DataOutputStream out;

    public NBTOutputStream(OutputStream out, NBTCompression compression) throws IOException {
        this.out = new DataOutputStream(compression == NBTCompression.GZIP ? new GZIPOutputStream(out) : out);
    }

    public void writeTag(Tag tag) throws IOException {
        out.writeByte(tag.type);
        out.writeUTF(tag.getName());
        write(tag);
    }

    private void write(Tag tag) throws IOException {
        Object value = tag.getValue();
        switch (tag.type) {
            case 1: out.writeByte((Byte) value); break;
            case 2: out.writeShort((Short) value); break;
            case 3: out.writeInt((Integer) value); break;
            case 4: out.writeLong((Long) value); break;
            case 5: out.writeFloat((Float) value); break;
            case 6: out.writeDouble((Double) value); break;
            case 7: out.writeInt(((byte[]) value).length); out.write((byte[]) value); break;
            case 8: out.writeUTF((String) value); break;
            case 9: {
                ListTag list = (ListTag) tag;
                out.writeByte(list.elementType);
                out.writeInt(list.size());
                for (Tag element : list.getValue()) {
                    write(element);
                }
                break;
            }
            case 10: {
                for (Tag child : ((CompoundTag) tag).getValue().values()) {
                    writeTag(child);
                }
                out.writeByte(0);
                break;
            }
            case 11: {
                out.writeInt(((int[]) value).length);
                for (int i : (int[]) value) {
                    out.writeInt(i);
                }
                break;
            }
            case 12: {
                out.writeInt(((long[]) value).length);
                for (long l : (long[]) value) {
                    out.writeLong(l);
                }
                break;
            }
            default: throw new IOException("Unknown NBT tag type " + tag.type);
        }
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
