/*
 * A connection that opens either a raw output stream or a DataOutputStream for typed writes.
 */
package javax.microedition.connector;

import java.io.DataOutputStream;
import java.io.OutputStream;

public abstract interface OutputConnection extends Connection
{
	public abstract OutputStream openOutputStream();

	public abstract DataOutputStream openDataOutputStream();
}
