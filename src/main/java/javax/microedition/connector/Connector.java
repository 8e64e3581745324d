package javax.microedition.connector;

public class Connector
{
	/**
	 * A flag to indicate that the connection is to be opened for reading only.
	 */
	public static final int READ = 1;

	/**
	 * A flag to indicate that the connection is to be opened for writing
	 * only.
	 */
	public static final int WRITE = 2;

	/**
	 * A flag to indicate that the connection is to be opened for both reading
	 * and writing.
	 */
	public static final int READ_WRITE = READ | WRITE;

	private static String platform;

	// The path to search for protocol implementations
	private static String protocolPath;

	private static boolean configured;

	static
	{
		configured = true;
		String configurationProperty = System
				.getProperty("microedition.configuration");
		if (configurationProperty != null)
		{
			configured = true;
		}
		// Both settings come from system properties read once at class load.
		platform = System.getProperty("microedition.platform");
		protocolPath = System
				.getProperty("javax.microedition.io.Connector.protocolpath");

		// An unset protocol path falls back to the default package name.
		if (protocolPath == null)
		{
			protocolPath = "com.sun.cldc.io";
		}
	}

	/**
	 * Opens for both reading and writing; this ends in the three-argument overload.
	 */
	public static Connection open(String name)
			throws ConnectionException
	{
		return open(name, READ_WRITE);
	}

	/**
	 * Same as the full overload with timeouts off.
	 */
	public static Connection open(String name, int mode)
			throws ConnectionException
	{
		return open(name, mode, false);
	}

	// Only http and https are available; a request in another protocol fails.
	public static Connection open(String name, int mode,
			boolean timeouts) throws ConnectionException
	{
		String lower = name.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://"))
		{
			try
			{
				return new UrlHttpConnection(name);
			} catch (java.io.IOException e)
			{
				throw new ConnectionException(e.getMessage());
			}
		}
		throw new ConnectionException("The requested protocol does not exist "
				+ name);
	}

}
