// Stand-in for the network channel library (outside SDK, not fetched): a response body as a stream of known length.
package anetwork.channel.aidl;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ParcelableInputStream {
    private final byte[] bytes;
    private final ByteArrayInputStream in;

    public ParcelableInputStream(byte[] bytes) {
        this.bytes = bytes;
        this.in = new ByteArrayInputStream(bytes);
    }

    public int length() {
        return bytes.length;
    }

    public int read(byte[] buffer) throws IOException {
        return in.read(buffer);
    }

    public void close() throws IOException {
        in.close();
    }
}
