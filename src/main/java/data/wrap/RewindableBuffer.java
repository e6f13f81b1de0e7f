package data.wrap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

/**
 * Implementation of {@link DataRewinder} for {@link ByteBuffer}s.
 */
public class RewindableBuffer implements DataRewinder<ByteBuffer> {
    private final ByteBuffer buffer;

    /**
     * Constructor that receives buffer.
     *
     * @param buffer with data.
     */
    public RewindableBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Factory for creating {@link RewindableBuffer} for {@link ByteBuffer} data.
     */
    public static class Factory implements DataRewinder.Factory<ByteBuffer> {
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new RewindableBuffer(data);
        }
    }

    /**
     * Resets the position to zero on every call, so each caller reads from the start; the limit is
     * kept. The cast binds the call to Buffer.position, which every Java runtime has.
     */
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * Nothing is released; the buffer stays usable after this call.
     */
    @Override
    public void cleanup() {
        // Do nothing.
    }

}
