package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.connector.Connection;

/**
 * An http connection: set the request, then reading the response sends it.
 */
public interface HttpConnection extends Connection {
	void setRequestProperty(String key, String value) throws IOException;

	void setRequestMethod(String method) throws IOException;

	InputStream openInputStream() throws IOException;
}
