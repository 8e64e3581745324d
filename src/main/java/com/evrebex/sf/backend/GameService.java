/*
 * Connects the game to remote ranking, score, save-slot and paid-item order services through one
 * shared instance whose configuration lives in static fields. Ranking, score upload and save data
 * go through sendRequest as SOAP calls named after the remote method, and their replies are parsed
 * into an XmlNode tree. Orders go through fetchResponse instead, a plain HTTP POST whose
 * parameters travel in the query string of the address. The static setters should run before any
 * request, since userId and gameId start as null and are sent as request properties.
 */
package com.evrebex.sf.backend;

import com.evrebex.sf.model.RankEntry;
import com.evrebex.sf.model.ServerTime;
import com.evrebex.sf.log.Logger;
import com.evrebex.sf.util.xml.XmlNode;
import com.evrebex.sf.util.codec.Base64Codec;
import com.evrebex.sf.midlet.GameMidlet;
import com.billing.sdk.client.api.Callback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class GameService implements ScoreApi {
    private static GameService instance;
    /**
     * order indexes this array with its action argument, so action must be 0 to 3; any other value
     * throws ArrayIndexOutOfBoundsException before a request is built.
     */
    private static String[] feeCodes={"100","50","20","10"};
    private static String userId=null;
    private static String gameId=null;
    /**
     * Returned by getInfo; setChannelId puts this default back when given null.
     */
    private static String channelId=ServerConfig.baseUrl;
    private static String saveUrl="http://203.0.113.10:8080/SaveGameInfo";
    private static String serviceUrl="http://203.0.113.20:29850/MyService/services/game";
    private static String sessionId=null;
    private static String sdkVersion="0";
    private static String productCode="YOUR_PRODUCT_CODE";

    public static GameService getInstance()
    {
        // Created on the first call and reused afterwards; because every field it reads is static,
        // all callers share one configuration.
        if(instance==null) instance=new GameService();
        return instance;
    }

    /**
     * Builds a SOAP 1.1 envelope around the given request, posts it to serviceUrl and parses the
     * reply text as XML; it returns null when the envelope has no response or when getting or
     * parsing it throws.
     */
    private static XmlNode sendRequest(String method, SoapObject so){
       XmlNode node = new XmlNode();
       try
       {
           // SOAP 1.1 envelope
           SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
           envelope.bodyOut = so;
           // Switches ksoap2 to the .NET style of writing the request body.
           envelope.dotNet = true;
           envelope.setOutputSoapObject(so);
               HttpTransportSE ht = new HttpTransportSE(serviceUrl);
                try {
                        // The SOAP action is a fixed namespace followed by the method name, so
                        // saveData sends it ending in doSave; transport and parser errors below
                        // are only printed, and control then falls through to getResponse.
                        ht.call("http://webservice.iptv.example/"+method, envelope);
                } catch (IOException e) {
                         e.printStackTrace();
                } catch (XmlPullParserException e) {
                         e.printStackTrace();
                }
           Object in = envelope.getResponse();
           if (in != null) {
               Logger.log(in.toString());
               // The reply is expected to carry an XML document as its string value, which is
               // turned back into bytes with the platform charset and parsed.
               String response = envelope.getResponse().toString();
               ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes());
               node.parse(new InputStreamReader(bais));
           } else {
               Logger.error("null");
               // no response body: the caller gets null
               return null;
           }
       } catch (Exception ex) {
           ex.printStackTrace();
           // an unreadable response: the caller gets null too
           return null;
       }
       return node;
   }
    /**
     * Like most setters below, a null argument puts back a built-in default instead of storing
     * null.
     */
    public static void setGameId(String _gameId) {
        if (_gameId != null)
            gameId =_gameId;
        else
            gameId = "YOUR_GAME_ID";
    }
    public static void setServiceUrl(String _serviceUrl) {
        if (_serviceUrl != null)
            serviceUrl =_serviceUrl;
        else
            serviceUrl = "http://203.0.113.20:29850/MyService/services/game";
    }
    public static void setSaveUrl(String _saveUrl) {
        if (_saveUrl != null)
            saveUrl =_saveUrl;
        else
            saveUrl = "http://203.0.113.30/props/propsAuth.py";
    }
    public static void setUserId(String _userId) {
        if (_userId != null)
            userId =_userId;
        else
            userId = "0000000000";
    }
    /**
     * Unlike the other setters, null is kept, so getSessionId may return null.
     */
    public static void setSessionId(String _sessionId) {
        if (_sessionId != null)
            sessionId =_sessionId;
        else
            sessionId = null;
    }
    public static void setSdkVersion(String _sdkVersion) {
        if (_sdkVersion != null)
            sdkVersion =_sdkVersion;
        else
            sdkVersion = "0";
    }

    /**
     * No default is substituted here, so a null product code appears in the order URL as the text
     * "null" through string concatenation.
     */
    public static void setProductCode(String _productCode) {
        productCode = _productCode;
    }

    // hides every character except the first four and the last four
    private static String maskUserId(String userId) {
        // For "12345678901" (length 11) positions 4 to 6 are starred, giving "1234***8901"; an id
        // of eight characters or fewer comes back unchanged.
        StringBuffer sb=new StringBuffer(userId);
        int size=userId.length();
        for(int i=4;i<size-4;i++){
            sb.setCharAt(i,'*');
        }
        return sb.toString();
    }

    /**
     * Always returns a node, which stays unparsed when opening or reading fails; the request sends
     * no body, and the finally block closes whatever is still open on every path, including after
     * an IOException.
     */
    private static XmlNode fetchResponse(String url) {
        javax.microedition.io.HttpConnection conn = null;
        InputStream is = null;
        XmlNode node = new XmlNode();
        try {
            conn = (javax.microedition.io.HttpConnection)javax.microedition.connector.Connector.open(url);
            if (conn != null) {
                conn.setRequestProperty("Content-Type",
                                  "application/x-www-form-urlencoded");
                conn.setRequestMethod("POST");
                if ( (is = conn.openInputStream()) != null) {
                    node.parse(new InputStreamReader(is));
                    is.close();
                    conn.close();
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            Logger.logException(ex);
        }
        finally {
            try {
                if (is != null) is.close();
                if (conn != null) conn.close();
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return node;
    }
    public static String getSessionId(){
        return sessionId;
    }
    public static String getSdkVersion(){
        return sdkVersion;
    }
    @Override
    public int verify(int produceId, String session, int sandBox){
        return 0;
    }
    @Override
    public String order(int action, int produceId, String productCode, Callback callback){
           // The URL is built by plain concatenation without encoding; the parameter productCode
           // shadows the static field, which is why the static one is named through the class, and
           // action 1 sends feeCode 50.
           String url = saveUrl+"?msgType=QueryOrderPropsResp&transactionId=123456789012345678901234567890"+
               "&version=itv_01_kd_E3&account="+userId+"&prodCode="+GameService.productCode+
               "&propsCode="+productCode+"&feeCode="+feeCodes[action]+"&payMode=0";
           XmlNode node = fetchResponse(url);

           Logger.log(node);
           // Codes starting with 1212200 become "success" and exactly 1212306 becomes "limit"; any
           // other hret text is returned unchanged to the caller.
           String result = node.getChild("hret").getText();
           if (result.startsWith("1212200")){
               result="success";
           } else if (node.getChild("hret").getText().equals("1212306")){
               result="limit";
           }
           return result;
    }
    @Override
    public Vector getRanking(int onePageNumber, int page){
        SoapObject request = new SoapObject("http://webservice.iptv.example", "doReadRank");
           request.addProperty("msgtype","GetRankList");
           request.addProperty("userid", userId);

           request.addProperty("gameid", gameId);
           request.addProperty("rankid",String.valueOf(1));
           request.addProperty("ranktype","0");
           request.addProperty("pagenum",String.valueOf(page));
           request.addProperty("pagecount",String.valueOf(onePageNumber));
           Logger.log(request);
           XmlNode node = sendRequest("doReadRank", request);
           Vector someEntries = null;
           if (node == null) {
               Logger.log("get rank = null");
           } else {
               Logger.log("get rank = "+node);
               // A Result other than 0 ends the call with null before any entry is built.
               int result = Integer.parseInt(node.getChild("Result").getText());
               if (result != 0)
                   return someEntries;
               someEntries = new Vector();
               // Page 1 carries the user's own rank number and score with the total count; later
               // pages carry zeros with the total, so the first element is always a summary and
               // never a listed rank.
               someEntries.addElement(page==1 ?
                               new RankEntry(Integer.parseInt(node.getChild("MyRankNo").
                           getText()),
                           node.getChild("TotalNum").getText(), "",
                           Integer.parseInt(node.getChild("MyScore").getText())) :
                               new RankEntry(0,
                               node.getChild("TotalNum").getText(), "",
                               0));
               if (node.getChild("RankList") != null) {
                   Vector list = node.getChild("RankList").getChildren();
                   for (int i = 0, n = list.size(); i < n; i++) {
                       XmlNode rank = (XmlNode) list.elementAt(i);
                       String user = rank.getChild("UserID").getText();
                       user = maskUserId(user);
                       // Listed scores are parsed as long while MyScore above is parsed as int,
                       // and each listed user id passes through maskUserId first.
                       someEntries.addElement(new RankEntry(Integer.parseInt(rank.getChild("RankNo").
                               getText()),
                               user , "",
                               Long.parseLong(rank.getChild("Score").getText())));
                   }
                   return someEntries;
               }
               // without a rank list the result is discarded
               someEntries = null;
           }
           return someEntries;
    }
    @Override
    public void uploadMark(int mark){
        SoapObject request = new SoapObject("http://webservice.iptv.example", "doSaveRank");
                 request.addProperty("msgtype","ReportScore");
                 request.addProperty("userid", userId);

                 request.addProperty("gameid", gameId);
                 request.addProperty("rankid",String.valueOf(1));
                 request.addProperty("score",String.valueOf(mark));
                 Logger.log(sendRequest("doSaveRank", request));
    }

    @Override
    public void saveData(int slotid, byte[] data){
        // Slot number and payload go out as strings, the bytes Base64 encoded into datavalue.
        SoapObject request = new SoapObject("http://webservice.iptv.example", "doSave");
        request.addProperty("msgtype","SaveGameData");
        request.addProperty("userid", userId);

        request.addProperty("gameid", gameId);
        request.addProperty("saveid",String.valueOf(slotid));
        request.addProperty("datavalue",Base64Codec.encode(data));
        Logger.log(sendRequest("doSave", request));
    }
    @Override
    public void showMessage(String msg){

    }
    @Override
    public void reset(){

    }
    @Override
    public void initSdk(GameMidlet midlet){}
    @Override
    public int getStatus(){
        return 0;
    }
    @Override
    public int getMaxRank(){
        return 0;
    }
    @Override
    public ServerTime getServerTime(){
        return null;
    }
    @Override
    public String getInfo(){
        return channelId;
    }
    @Override
    public String getUserId(){
        return userId;
    }
    @Override
    public int isEnabled(){
        return 0;
    }
    /**
     * Although an instance method, it changes the static channelId shared by every caller of
     * getInfo.
     */
    public void setChannelId(String _channelId) {
        if (_channelId != null)
            channelId =_channelId;
        else
            channelId = ServerConfig.baseUrl;
    }

    @Override
    public void onPause(){}

    @Override
    public void onDestroy(){}
}
