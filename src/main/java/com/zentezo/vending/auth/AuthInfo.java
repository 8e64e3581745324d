package com.zentezo.vending.auth;

/**
 * A user's authorization for the application, as AuthXmlParser reads it; times are epoch milliseconds.
 */
public class AuthInfo {
	public String imei;
	public String imsi;
	public String mobilePhone;
	public String appUid;
	public String contentId;
	public String payCode;
	public String orderTime;
	public long notBeforeTime;
	public long notAfterTime;
	public String digestAlg;
	public String digest;
	public String timestamp;
	public String signatureValue;
}
