/*
 * Extends the named two-way endpoint with a label, string properties and an integer status.
 */
package javax.microedition.connector;

public abstract interface Accessor extends Endpoint {
	public abstract void setLabel(String label);

	public abstract void setProperty(String name, String value);

	public abstract int getStatus();
}
