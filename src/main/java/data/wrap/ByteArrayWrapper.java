package data.wrap;

import u1.j_2;

import z0.v_2;

/**
 * Resource wrapper around byte array to let it be used by our resource system.
 */
public class ByteArrayWrapper implements v_2<byte[]> {
    private final byte[] data;

    /**
     * @param bytes data.
     */
    public ByteArrayWrapper(byte[] bytes) {
        data = j_2.d(bytes);
    }

    @Override
    public Class<byte[]> d() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        // Returns the stored array itself, so changes made by a caller show up here.
        return data;
    }

    @Override
    public int c() {
        // Size is one unit per byte, so 10 bytes report 10.
        return data.length;
    }

    /**
     * Nothing to release.
     */
    @Override
    public void b() {
        // Do nothing.
    }
}
