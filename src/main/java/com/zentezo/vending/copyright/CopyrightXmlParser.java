package com.zentezo.vending.copyright;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CopyrightXmlParser {
    /*
     * <MM_Application_Copyright_Declaration> <APPID>12345</APPID>
     * <contentSignature > <APPUID></APPUID>
     * <programID></programID>
     * <certificate>12345</certificate> <signature>signatureValue</signature>
     * <digest>macs</digest> </contentSignature> <copyrightSignature>
     * <signature>demo</signature> <digest>demo</digest>
     * </copyrightSignature> </MM_Application_Copyright_Declaration>
     */
    public static ApplicationCopyright parseCopyright(byte[] responseData, String encoding)
            throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new ByteArrayInputStream(responseData), encoding);

        int evtType = parser.getEventType();
        // Stays null until the root tag, so the method returns null when the root is absent, and a
        // child tag before the root throws NullPointerException.
        ApplicationCopyright copyright = null;
        while (evtType != XmlPullParser.END_DOCUMENT) {
            String name;
            switch (evtType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if ("MM_Application_Copyright_Declaration".equals(name)) {
                        copyright = new ApplicationCopyright();
                    } else if ("APPID".equals(name)) {
                        copyright.setAppId(parser.nextText());
                    } else if ("contentSignature".equals(name)) {
                        // A repeated block reuses the existing object, so later values overwrite
                        // earlier ones.
                        if (copyright.getContentSignature() == null) {
                            copyright.setContentSignature(new ContentSignature());
                        }
                        parseContentSignature(copyright.getContentSignature(), parser);
                    } else if ("copyrightSignature".equals(name)) {
                        if (copyright.getCopyrightSignature() == null) {
                            copyright.setCopyrightSignature(new CopyrightSignature());
                        }
                        parseCopyrightSignature(copyright.getCopyrightSignature(), parser);
                    }
                    break;
            }
            // 完成这次解析啦，开开心心去找下一次
            evtType = parser.next();
        }
        return copyright;
    }

    private static void parseCopyrightSignature(CopyrightSignature copyrightSignature, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // The helper starts on the block's own START_TAG, which matches no inner name, so the loop
        // simply advances past it.
        int evtType = parser.getEventType();

        while (evtType != XmlPullParser.END_DOCUMENT) {
            String name;
            switch (evtType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if ("signature".equals(name)) {
                        copyrightSignature.signature = parser.nextText();
                    } else if ("digest".equals(name)) {
                        copyrightSignature.digest = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    // Returning here leaves the parser on this END_TAG; the caller's next() then
                    // steps beyond it.
                    if ("copyrightSignature".equals(name)) {
                        return;
                    }
                    break;
            }
            evtType = parser.next();
        }

    }

    private static void parseContentSignature(ContentSignature contentSignature, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // As in parseCopyrightSignature, the first event is the contentSignature START_TAG itself
        // and is passed over.
        int evtType = parser.getEventType();

        while (evtType != XmlPullParser.END_DOCUMENT) {
            String name;
            switch (evtType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if ("APPUID".equals(name)) {
                        contentSignature.appUid = parser.nextText();
                    } else if ("programID".equals(name)) {
                        contentSignature.programId = parser.nextText();
                    } else if ("certificate".equals(name)) {
                        contentSignature.certificate = parser.nextText();
                    } else if ("signature".equals(name)) {
                        contentSignature.signature = parser.nextText();
                    } else if ("digest".equals(name)) {
                        // digest goes through its setter, while the other values are assigned to
                        // fields directly as raw text.
                        contentSignature.setDigest(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if ("contentSignature".equals(name)) {
                        return;
                    }
                    break;
            }
            // 完成这次解析啦，开开心心去找下一次
            evtType = parser.next();
        }

    }
}
