// Stand-in for the network channel library (outside SDK, not fetched): a chunk of received bytes.
package anet.channel.bytes;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArray {
    private final byte[] buffer;
    private final int length;

    private ByteArray(byte[] buffer, int length) {
        this.buffer = buffer;
        this.length = length;
    }

    public static ByteArray wrap(byte[] bytes) {
        return new ByteArray(bytes, bytes.length);
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(buffer, 0, length);
    }
}
