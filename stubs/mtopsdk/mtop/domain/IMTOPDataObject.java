// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): marks a request object whose API_NAME/VERSION/NEED_ECODE/NEED_SESSION
// fields name the API and whose other fields are the request params.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
