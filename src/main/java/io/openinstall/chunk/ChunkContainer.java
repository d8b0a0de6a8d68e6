/*
 * Keeps a list of typed chunk records and writes them out as a block of byte buffers. Each entry
 * pairs a type with a record of 8-byte little-endian length, 4-byte type and body. putChunk
 * replaces a record of the same type in place, so list order is kept. getBodyLength adds 32 bytes
 * of framing to the record sizes, and toBuffers emits a leading length, the records in list order,
 * then a trailing length and two 8-byte constants. setData and getData manage the record of one
 * fixed type, and offset only adds to getSize.
 */
package io.openinstall.chunk;

import android.util.Pair;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ChunkContainer implements Cloneable {

    private final List chunks = new ArrayList();
    private final long offset;

    public ChunkContainer(long offset) {
        this.offset = offset;
    }

    /**
     * Returns a copy of the body after the 12-byte header of the first record of this type, or
     * null if there is none.
     */
    private byte[] getChunk(int type) {
        for (Pair entry : (List<Pair>) chunks) {
            if (((Integer) entry.first).intValue() == type) {
                return ((Chunk) entry.second).getPayload();
            }
        }
        return null;
    }

    private void removeChunk(int type) {
        // Removes every record of the type, not just the first.
        for (Iterator it = chunks.iterator(); it.hasNext(); ) {
            Pair entry = (Pair) it.next();
            if (((Integer) entry.first).intValue() == type) it.remove();
        }
    }

    public long getSize() {
        return offset + getBodyLength();
    }

    public void putChunk(int type, byte[] body) {
        // record layout: 8-byte length, 4-byte type, then the body
        byte[] record = new byte[body.length + 8 + 4];
        ByteBuffer buffer = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
        // The length field counts itself out: a 20-byte body gives a 32-byte record whose length
        // field holds 24.
        buffer.putLong(record.length - 8).putInt(type);
        buffer.put(body);

        final Pair entry = new Pair(type, new Chunk(record));
        for (ListIterator it = chunks.listIterator(); it.hasNext(); ) {
            Pair e = (Pair) it.next();
            if (((Integer) e.first).intValue() == type) {
                // Replacing through the iterator keeps the record at its old position in the
                // output.
                it.set(entry);
                return;
            }
        }
        chunks.add(entry);
    }

    public void setData(byte[] data) {
        if (null == data) {
            removeChunk(0x3ae21354);
        } else {
            putChunk(0x3ae21354, data);
        }
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Example: one chunk with a 20-byte body gives 32 + 32 = 64.
     */
    public long getBodyLength() {
        // leading size (8) + trailing size (8) + magic (16)
        long l = 8 + 8 + 16;
        for (Iterator it = chunks.iterator(); it.hasNext(); ) {
            l += ((Chunk) ((Pair) it.next()).second).data.length;
        }
        return l;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public byte[] getData() {
        return getChunk(0x3ae21354);
    }

    public ByteBuffer[] toBuffers() {
        ByteBuffer[] buffers = new ByteBuffer[chunks.size() + 2];
        // The written length leaves out the leading 8-byte field: 64 - 8 = 56, and the same value
        // is written at both ends.
        final long len = getBodyLength() - 8;
        int i = 0;
        buffers[i++] = (ByteBuffer) ByteBuffer.allocate(8)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putLong(len)
            .flip();

        for (Iterator it = chunks.iterator(); it.hasNext(); i++) {
            buffers[i] = ByteBuffer.wrap(((Chunk) ((Pair) it.next()).second).data);
        }

        // trailing size followed by the 16-byte block magic
        buffers[i++] = (ByteBuffer) ByteBuffer.allocate(8 + 8 + 8)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putLong(len)
            .putLong(2334950737559900225L)
            .putLong(3617552046287187010L)
            .flip();
        return buffers;
    }

    public ChunkContainer copy() {
        ChunkContainer container = new ChunkContainer(offset);

        for (Pair entry : (List<Pair>) chunks) {
            // The Pairs are new but the Chunk objects are shared; putChunk and removeChunk swap or
            // drop Pairs rather than changing records, so changes made to either container do not
            // show in the other.
            container.chunks.add(new Pair(entry.first, entry.second));
        }
        return container;
    }

    private static class Chunk {

        byte[] data;

        public Chunk(byte[] data) {
            this.data = data;
        }

        public byte[] getPayload() {
            // Records built by putChunk always hold at least the 12 header bytes, so this length
            // is never negative.
            byte[] copy = new byte[data.length - 12];
            System.arraycopy(data, 12, copy, 0, copy.length);
            return copy;
        }
    }
}
