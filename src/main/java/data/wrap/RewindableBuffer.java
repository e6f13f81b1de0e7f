package data.wrap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import x0.e_2;

/**
 * Implementation of {@link e_2} for {@link ByteBuffer}s.
 */
public class RewindableBuffer implements e_2<ByteBuffer> {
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
    public static class Factory implements e_2.a_2<ByteBuffer> {
        @Override
        public Class<ByteBuffer> a() {
            return ByteBuffer.class;
        }

        @Override
        public e_2<ByteBuffer> b(ByteBuffer data) {
            return new RewindableBuffer(data);
        }
    }

    /**
     * Resets the position to zero on every call, so each caller reads from the start; the limit is
     * kept. The cast binds the call to Buffer.position, which every Java runtime has.
     */
    @Override
    public ByteBuffer a() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * Nothing is released; the buffer stays usable after this call.
     */
    @Override
    public void b() {
        // Do nothing.
    }

}
