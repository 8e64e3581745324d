/*
 * Converts a string to bytes by keeping the low eight bits of each char, and adds one trailing
 * zero byte.
 */
package javax.microedition.connector;

public abstract class AsciiBytes
{
	public static byte[] toBytes(String s)
	{
		int len = s.length();
		// The extra slot is left at 0 as a terminator, so "ab" gives three bytes.
		byte[] b = new byte[len + 1];

		for (int i = 0; i < len; i++)
		{
			b[i] = (byte) s.charAt(i);
		}

		return b;
	}
}
