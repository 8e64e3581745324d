/*
 * A two-way connection that can also report its name through getName.
 */
package javax.microedition.connector;

public abstract interface Endpoint extends DuplexConnection {
	public abstract String getName();
}
