/*
 * Holds each field of a validation answer as text, set through its own setter and null until then.
 * The fields are visible to the package, so code in the auth package reads them directly, and no
 * value is checked or converted.
 */
package com.zentezo.vending.auth;

/**
 * The answer to a validation request, as AuthXmlParser reads it.
 */
public class ValidateResponse {
	String returnCode;
	String sessionId;
	String feeRemind;
	String checkId;
	String checkCode;
	String payPassStatus;
	String multiSubs;
	String orderId;
	String randNum;
	String dynamicQuest;
	String smsCodeSwitch;

	/**
	 * Each setter only stores what it is given, so passing null clears the field.
	 */
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setFeeRemind(String feeRemind) {
		this.feeRemind = feeRemind;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public void setPayPassStatus(String payPassStatus) {
		this.payPassStatus = payPassStatus;
	}

	public void setMultiSubs(String multiSubs) {
		this.multiSubs = multiSubs;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setRandNum(String randNum) {
		this.randNum = randNum;
	}

	public void setDynamicQuest(String dynamicQuest) {
		this.dynamicQuest = dynamicQuest;
	}

	public void setSmsCodeSwitch(String smsCodeSwitch) {
		this.smsCodeSwitch = smsCodeSwitch;
	}
}
