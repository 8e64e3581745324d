package com.evrebex.sf.backend;

/**
 * Addresses the backends report: the resource server's base address and the resource folder under it.
 */
public class ServerConfig {
	public static String baseUrl = "";
	public static String resourceDir = "";
}
