/*
 * Turns XML authorization and validation responses into AuthInfo and ValidateResponse objects with
 * an XmlPullParser. Each method walks events until END_DOCUMENT and copies the text of each
 * recognised start tag into a field or setter; unknown tags are skipped. parseAuthorizationBytes
 * wraps a byte array in a new parser and delegates to parseAuthorization, which returns null
 * unless an APPUID value was read.
 */
package com.zentezo.vending.auth;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.zentezo.vending.logging.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AuthXmlParser {
    /*
     * <MM_User_Authorization> <IMEI></IMEI> <IMSI></IMSI>
     * <mobile_phone></mobile_phone> <APPUID></APPUID>
     * <cotnentID></cotnentID>
     * <order_time>20081001094012</order_time>
     * <notBeforetime>20080101111213</notBeforetime>
     * <notAftertime>20281011121314</notAftertime>
     * <digestAlg>SHA256</digestAlg> <digest>macs</digest>
     * <SignatureValue>signatureValue</SignatureValue>
     * </MM_User_Authorization>
     */
    public static AuthInfo parseAuthorization(XmlPullParser parser) throws IOException, ParseException,
            XmlPullParserException {
        // Stays null until the MM_User_Authorization tag appears, so a field tag before that root
        // throws NullPointerException.
        AuthInfo authInfo = null;
        int evtType = parser.getEventType();
        while (evtType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (evtType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if ("MM_User_Authorization".equals(name)) {
                        authInfo = new AuthInfo();
                    } else if ("IMEI".equals(name)) {
                        // nextText() leaves the parser on the element's END_TAG, and the next() at
                        // the bottom of the loop moves past it.
                        authInfo.imei = parser.nextText();
                    } else if ("IMSI".equals(name)) {
                        authInfo.imsi = parser.nextText();
                    } else if ("mobile_phone".equals(name)) {
                        authInfo.mobilePhone = parser.nextText();
                       
                    } else if ("APPUID".equals(name)) {
                        authInfo.appUid = parser.nextText();
                    } else if ("cotnentID".equals(name)) {
                        authInfo.contentId = parser.nextText();
                    } else if ("PayCode".equals(name)) {
                        authInfo.payCode = parser.nextText();
                    } else if ("order_time".equals(name)) {
                        authInfo.orderTime = parser.nextText();
                    } else if ("notBeforetime".equals(name)) {
                        // Parsed with the pattern yyyyMMddHHmmss in the default time zone into
                        // epoch milliseconds; a malformed value throws ParseException out of the
                        // method.
                        authInfo.notBeforeTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(parser.nextText()).getTime();
                        Logger.log(0, "AUTH_XML", "before: " + authInfo.notBeforeTime);
                    } else if ("notAftertime".equals(name)) {
                        authInfo.notAfterTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(parser.nextText()).getTime();
                        Logger.log(0, "AUTH_XML", "after: " + authInfo.notAfterTime);
                    } else if ("digestAlg".equals(name)) {
                        authInfo.digestAlg = parser.nextText();
                    } else if ("digest".equals(name)) {
                        authInfo.digest = parser.nextText();
                    } else if ("timestamp".equals(name)) {
                        authInfo.timestamp = parser.nextText();
                    } else if ("SignatureValue".equals(name)) {
                        authInfo.signatureValue = parser.nextText();
                    }
                    break;
            }
            evtType = parser.next();
        }
        // Having no APPUID counts as no authorization, so callers get null both for a missing root
        // and a missing appUid.
        if (authInfo != null && authInfo.appUid == null)
            authInfo = null;

        return authInfo;
    }

    public static ValidateResponse parseValidateResponse(byte[] responseData, String encoding)
            throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        // Passing a null encoding lets the pull parser detect the encoding itself, as
        // XmlPullParser.setInput allows.
        parser.setInput(new ByteArrayInputStream(responseData), encoding);
        int evtType = parser.getEventType();
        ValidateResponse response = null;

        while (evtType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (evtType) {
                // A fresh parser reports START_DOCUMENT as its first event, so the response exists
                // before any tag arrives and is returned even when no tag matches.
                case XmlPullParser.START_DOCUMENT:
                    response = new ValidateResponse();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();

                    if ("ReturnCode".equals(name)) {
                        response.setReturnCode(parser.nextText());
                    } else if ("SessionID".equals(name)) {
                        response.setSessionId(parser.nextText());
                    } else if ("FeeRemind".equals(name)) {
                        response.setFeeRemind(parser.nextText());
                    } else if ("CheckID".equals(name)) {
                        response.setCheckId(parser.nextText());
                    } else if ("CheckCode".equals(name)) {
                        response.setCheckCode(parser.nextText());
                    } else if ("PayPassStatus".equals(name)) {
                        response.setPayPassStatus(parser.nextText());
                    } else if ("SessionID".equals(name)) {
                        response.setSessionId(parser.nextText());
                    } else if ("MultiSubs".equals(name)) {
                        response.setMultiSubs(parser.nextText());
                    } else if ("OrderID".equals(name)) {
                         response.setOrderId(parser.nextText());
                    }
                    else if("randNum".equals(name)){
                   	 	 response.setRandNum(parser.nextText());
                    }
                else if("DynamicQuest".equals(name)){
                	 response.setDynamicQuest(parser.nextText());
                   }
               
                  else if("SmsCodeSwitch".equals(name)){
                     response.setSmsCodeSwitch(parser.nextText());
                  } 
                    break;
            }
            evtType = parser.next();
        }
        return response;
    }

    public static AuthInfo parseAuthorizationBytes(byte[] dotcmmData, String encoding) throws IOException, ParseException,
            XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new ByteArrayInputStream(dotcmmData), encoding);
        // A ParseException from a bad time field propagates unchanged.
        AuthInfo authInfo = parseAuthorization(parser);
        return authInfo;
    }

}
