/*
 * Checked IOException that Connector.open throws for an unsupported protocol or a failed HTTP
 * open.
 */
package javax.microedition.connector;

import java.io.IOException;

public class ConnectionException extends IOException
{
	public ConnectionException()
	{
	}

	public ConnectionException(final String message)
	{
		super(message);
	}
}
