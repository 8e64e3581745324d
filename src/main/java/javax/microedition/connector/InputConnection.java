/*
 * A connection that opens either a raw input stream or a DataInputStream for typed reads.
 */
package javax.microedition.connector;

import java.io.DataInputStream;
import java.io.InputStream;

public abstract interface InputConnection extends Connection
{
	public abstract InputStream openInputStream();

	public abstract DataInputStream openDataInputStream();
}
