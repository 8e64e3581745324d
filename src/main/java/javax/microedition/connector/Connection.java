package javax.microedition.connector;

import java.io.IOException;

/**
 * An open connection, as Connector.open returns it.
 */
public interface Connection {
	void close() throws IOException;
}
