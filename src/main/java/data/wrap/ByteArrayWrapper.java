package data.wrap;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * Resource wrapper around byte array to let it be used by our resource system.
 */
public class ByteArrayWrapper implements Resource<byte[]> {
    private final byte[] data;

    /**
     * @param bytes data.
     */
    public ByteArrayWrapper(byte[] bytes) {
        data = Preconditions.checkNotNull(bytes);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        // Returns the stored array itself, so changes made by a caller show up here.
        return data;
    }

    @Override
    public int getSize() {
        // Size is one unit per byte, so 10 bytes report 10.
        return data.length;
    }

    /**
     * Nothing to release.
     */
    @Override
    public void recycle() {
        // Do nothing.
    }
}
