package com.zentezo.vending.copyright;

/**
 * The content part of a copyright declaration.
 */
public class ContentSignature {
	String appUid;
	String programId;
	String certificate;
	String signature;
	String digest;

	public void setDigest(String digest) {
		this.digest = digest;
	}
}
