package com.zentezo.vending.copyright;

/**
 * An application's copyright declaration, as CopyrightXmlParser reads it.
 */
public class ApplicationCopyright {
	/**
	 * Package-private with no getter, so only code in this package can read it.
	 */
	String appId;
	private ContentSignature contentSignature;
	private CopyrightSignature copyrightSignature;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public ContentSignature getContentSignature() {
		return contentSignature;
	}

	public void setContentSignature(ContentSignature contentSignature) {
		this.contentSignature = contentSignature;
	}

	public CopyrightSignature getCopyrightSignature() {
		return copyrightSignature;
	}

	public void setCopyrightSignature(CopyrightSignature copyrightSignature) {
		this.copyrightSignature = copyrightSignature;
	}
}
