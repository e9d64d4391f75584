/*
 * Android network helpers that check connectivity, fetch text or XML over HTTP, reinterpret
 * mis-decoded strings, and validate phone numbers and digit strings. No state is shared, so each
 * method stands alone and can be called in any order. The two connectivity checks are static; the
 * rest need an instance. The XML fetchers all read the response one character at a time, escape
 * every '&', and then build a DOM Document. They return null on a non-200 status or on any
 * failure.
 */
package com.raldelio.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class NetworkUtils {
	
	/**
	 * Asks the system ConnectivityManager for the active network; null means no network at all.
	 */
	public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available here, which is looser than
        // isActivityNetworkAvailable.
        if (netinfo != null && netinfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }
    

    /**
     * Sends a POST with no body through an Apache HttpClient that is created per call. A non-200
     * status or any exception yields "". The reader uses the platform default charset.
     */
    public  String postRequest(String url, String charsetName){
        String result="";
        HttpClient client = new DefaultHttpClient();  
        try
        {
            HttpPost post=new HttpPost(url);
            HttpResponse response = client.execute(post);  
            if(response.getStatusLine().getStatusCode() == 200)  
            {  
                StringBuilder html = new StringBuilder();
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                for (String line = br.readLine(); line != null; line = br
                        .readLine()) {
                    html.append(line);
                }
                br.close();
                // an empty body is returned as the same "" literal that callers compare against
                return html.length() > 0 ? html.toString() : result;
            }
        }  
        catch (Exception e) {  
            System.out.println("eeeeeeeeee" + e.getMessage());
        }   
        finally {
            // Runs on every path, including after the early return inside the try, so each call
            // releases its own client's connections.
            client.getConnectionManager().shutdown();
        }
        return result;
    }
    
    /**
     * 获取图书的url得到Document数据
     * @param bookUrl  String
     * @return Document
     */
    public Document fetchXmlDocument(String bookUrl) {
    	Document document  = null;
    	HttpURLConnection conn = null;
        try {     
            URL url = new URL(bookUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // Any other status leaves document null, so callers cannot tell a 404 from a failure.
            if(conn.getResponseCode() == 200)  {
                InputStreamReader isw = null; 
                isw = new InputStreamReader(conn.getInputStream(), "utf-8");  
                String xml ="";  
                int ch;  
                // 将'&'转义为"&amp;"后再解析
                while ((ch=isw.read()) != -1) 
                {
                    // Every '&' is escaped, even one that already starts an entity, so "&lt;"
                    // reaches the parser as "&amp;lt;" and parses to the literal text "&lt;". A
                    // bare '&' in a URL inside the XML no longer stops the parse.
                    if(ch == '&'){
                    	xml = xml + "&amp;";
                    }
                    else{
                    	xml = xml + (char)ch;  
                    }
                }
                isw.close(); 
                // The document is parsed from the rewritten string rather than the stream, because
                // the escaping changed the text.
                StringReader stringReader = new StringReader(xml);
                InputSource inputSource = new InputSource(stringReader);
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbFactory.newDocumentBuilder();
                document = db.parse(inputSource);
            }
        }
        catch (Exception e) 
        {   Log.i("GetBooks Error:", e.toString());
        	System.out.println("UtilityClass=="+ e.getMessage());
            // Any failure ends here and returns null: a bad URL, an IO error, or a parse error
            // after escaping.
            try {
				return null;
			} catch (Exception e1) {
				Log.i("GetBooks Error:", e1.toString());
			}
        }
        finally {
            // disconnecting also closes the reader's stream, on the error path too
            if (conn != null) {
                conn.disconnect();
            }
        }
        return document;
    }
    
    /**
     * Uses the same read, escape and parse pipeline as fetchXmlDocument, but disconnect sits
     * inside the try. It runs for any status code and is skipped when an exception is thrown.
     */
    public Document fetchXmlDocumentFromUrl(String bookUrl){
    	Document document  = null;
        try {     
            URL url = new URL(bookUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            if(conn.getResponseCode()==200)  
            {
                InputStreamReader isw = null; 
                isw = new InputStreamReader(conn.getInputStream(), "utf-8");  
                String xml ="";  
                int ch;  
                while((ch=isw.read()) != -1) 
                {
                    if(ch=='&'){
                    	xml = xml + "&amp;";
                    }
                    else{
                    	xml = xml + (char)ch;  
                    }
                }  
                isw.close(); 
                StringReader stringReader = new StringReader(xml);
                InputSource inputSource = new InputSource(stringReader);
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbFactory.newDocumentBuilder();
                document = db.parse(inputSource);
            }
            conn.disconnect();
        }
        catch (Exception e) 
        {   Log.i("GetBooks Error:", e.toString());
        	System.out.println("UtilityClass=="+ e.getMessage());
            try {
				return null;
			} catch (Exception e1) {
				Log.i("GetBooks Error:", e1.toString());
			}
        }
        return document;
    }
    
    public Document fetchXmlDocumentEncoded(String bookUrl) {
    	Document document  = null;
        try {     
        	// Each UTF-8 byte of the URL becomes one ISO-8859-1 char. A three-byte CJK character
        	// therefore becomes three chars, while an all-ASCII URL is unchanged.
        	bookUrl = new String(bookUrl.getBytes("utf-8"),"iso-8859-1");
        	
            URL url = new URL(bookUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            if(conn.getResponseCode()==200)  
            {
                InputStreamReader isw = null; 
                isw = new InputStreamReader(conn.getInputStream(), "utf-8");  
                String xml ="";  
                int ch;  
                while((ch=isw.read()) != -1) 
                {
                    if(ch=='&'){
                    	xml = xml + "&amp;";
                    }
                    else{
                    	xml = xml + (char)ch;  
                    }
                }  
                isw.close(); 
                StringReader stringReader = new StringReader(xml);
                InputSource inputSource = new InputSource(stringReader);
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbFactory.newDocumentBuilder();
                document = db.parse(inputSource);
            }
            conn.disconnect();
        }
        catch (Exception e) {
        	Log.i("GetBooks Error:", e.toString());
        	System.out.println("UtilityClass=="+ e.getMessage());
            try {
				return null;
			} catch (Exception e1) {
				Log.i("GetBooks Error:", e1.toString());
			}
        }
        return document;
    }

    /**
     * Decodes the body with the caller's charset and applies the same '&' escaping, so the result
     * can go straight into parseXml. It returns "" on a non-200 status or any failure.
     */
    public String downloadText(String addr, String charsetName) {
        String htmlText = "";
        try {
            URL url = new URL(addr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is bounded; no read timeout is set, so a stalled body read
            // can block.
            conn.setConnectTimeout(1000);// 设置连接超时为1秒
            conn.connect();
            if (conn.getResponseCode() == 200) {// 当响应值为200时，返回页面信息，否则返回空
                InputStreamReader isw = null;
                isw = new InputStreamReader(conn.getInputStream(),
                		charsetName);
                String xml = "";
                int ch;
                while ((ch = isw.read()) != -1) {
                    if (ch == '&') {
                        xml = xml + "&amp;";
                    } else {
                        xml = xml + (char) ch;
                    }
                }
                isw.close();
                htmlText = xml;
            }
            conn.disconnect();// 断开网络连接
        } catch (Exception e) {
            htmlText = "";
        }
        return htmlText;
    }

    /**
     * Parses a string as XML. A malformed input prints a stack trace and returns null instead of
     * throwing.
     */
    public Document parseXml(String data) {
        Document document = null;
        StringReader stringReader = new StringReader(data);
        InputSource inputSource = new InputSource(stringReader);
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbFactory.newDocumentBuilder();
            document = db.parse(inputSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return document;
    }
    
    public String convertIso88591ToGb2312(String source){
    	String result = "";
    	try {
			// ISO-8859-1 maps chars 0 to 255 one-to-one onto bytes, so this recovers the raw bytes
			// of text that was wrongly decoded as Latin-1 and re-decodes them as GB2312. Two
			// Latin-1 chars from one GB2312 double-byte code become one Chinese char. A char above
			// 255 becomes '?' in the bytes.
			result = new String(source.getBytes("iso8859-1"), "gb2312");
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset returns the exception message in place of converted text.
			result = e.getMessage();
		}
    	return result;
    }
    
    public String convertIso88591ToUtf8(String source){
    	String result = "";
    	try {
			// Same byte recovery, decoded as UTF-8: "Ã©" (bytes 0xC3 0xA9) becomes "é".
			result = new String(source.getBytes("iso8859-1"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			result = e.getMessage();
		}
    	return result;
    }
    
    public boolean isValidMobileNumber(String str){
		// The regex also requires exactly 11 characters, so this is only an early exit for short
		// input.
		if(str.length()<11){   
 	       return false;	
 	    }
 	    // The string must be a 13x, 15x, 17x or 18x prefix followed by 8 digits, 11 in total.
 	    // [^4\D] means any digit except 4, so "13812345678" passes while "15412345678" and any
 	    // 12-digit string fail.
 	    String regex = "^((13[0-9])|(15[^4\\D])|(18[0-9])|(17[0-9]))\\d{8}$";
 		return Pattern.compile(regex).matcher(str).matches();
 	    
 	}
    
    /**
     * Requires a fully connected network, unlike isNetworkAvailable, which also accepts
     * connecting. Roaming gives true either way, so it has no effect on the result.
     */
    public static boolean isActivityNetworkAvailable(Activity activity){
		ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		boolean available = false;
		if(networkInfo != null && networkInfo.isConnected()){
			if(networkInfo.isRoaming()){
				available = true;
			}else{
				available = true;
			}
		}else{
			available = false;
		}
		return available;
	}
    
    /**
     * Sends a GET and treats only status 200 as reachable. Protocol and IO exceptions are
     * swallowed and leave response null, which gives false. The status line is read after
     * shutdown, from the response already received.
     */
    public boolean isUrlReachable(String url){
    	HttpGet httpRequest = new HttpGet(url);
    	HttpResponse response = null;
    	HttpClient client = new DefaultHttpClient();
    	try{
    		response = client.execute(httpRequest);
    	}catch(ClientProtocolException e){
    	}catch(IOException e){}
    	client.getConnectionManager().shutdown();
    	if (response != null) {
    		if(response.getStatusLine().getStatusCode()== 200){
        		return true; 
        	} else{
        		return false;
        	}
    	} else {
    		return false;
		}
    	
    }
    
    public boolean isNumeric(String str){ 
        // Matches one or more ASCII digits across the whole string, so "" returns false, and so do
        // "-1" and "1.5".
        Pattern pattern = Pattern.compile("[0-9]+"); 
        return pattern.matcher(str).matches();    
     } 
}
