// Stand-in for the network channel library (outside SDK, not fetched): a request body.
package anet.channel.request;

import java.io.IOException;
import java.io.OutputStream;

public interface BodyEntry {
    String getContentType();

    int writeTo(OutputStream out) throws IOException;
}
