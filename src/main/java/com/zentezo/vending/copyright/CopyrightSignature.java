package com.zentezo.vending.copyright;

/**
 * The signature over a copyright declaration.
 */
public class CopyrightSignature {
	String signature;
	String digest;
}
