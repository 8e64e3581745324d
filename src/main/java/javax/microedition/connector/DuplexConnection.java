/*
 * Combines the input and output connection contracts into a single two-way connection type.
 */
package javax.microedition.connector;

public abstract interface DuplexConnection extends InputConnection,
		OutputConnection {
}
