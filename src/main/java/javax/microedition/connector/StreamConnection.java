/*
 * A marker type that adds nothing to a duplex connection beyond its own name.
 */
package javax.microedition.connector;

public abstract interface StreamConnection extends DuplexConnection {
}
