/*
 * Sends HTTP POST requests in three ways. Post blocks the caller and returns the response body as
 * text. Each HttpPost overload starts its own thread and sends the result to Unity object
 * "SdkPluginLayer", method "HttpResult", via UnitySendMessage. The text overload forwards the body
 * as read, while the byte overload Base64-encodes it and wraps it in JSON together with reqId. In
 * the threaded versions, failures are only logged through TMUtils.Log, so Unity gets no message
 * after a non-200 status or an exception.
 */
package com.velrara.tool;

import android.util.Base64;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Blocks until the response has been read. Returns null on any exception and "" for an empty
     * body. Lines are joined without their breaks, so a body "a\nb" returns "ab". The request is
     * encoded as UTF-8, but the response is read with the platform's default charset.
     */
    public static String Post(String url, String jsonmsg) {
        String strResult = null;

        StringEntity se;
        BufferedReader in = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost request = new HttpPost(url);
            se = new StringEntity(jsonmsg, "UTF-8");
            request.setEntity(se);

            // The status code is not checked, so an error page's body is returned the same way as
            // a success body.
            HttpResponse response = httpclient.execute(request);

            in = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String line="";
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            strResult = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // in stays null if the failure came before the response was read, so there is then
            // nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strResult;
    }

    /**
     * The network work runs on a new thread each call and returns at once; the outcome reaches
     * Unity only through UnitySendMessage.
     */
    public static void HttpPost(final String url, final String data, final String reqId) {
        Thread tp = new Thread(new Runnable(){
            @Override
            public void run() {
                try
                {
                    URL geturl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) geturl.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);//允许输出数据
                    conn.setUseCaches(false);//不允许缓存
                    conn.setRequestMethod("POST");//POST方式

                    // The writer uses the platform's default charset to encode data.
                    OutputStreamWriter  wr = new OutputStreamWriter (conn.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    wr.close();

                    // This call waits for the status line. Only exactly 200 counts as success, so
                    // a 204, for example, is logged and dropped.
                    int code = conn.getResponseCode();
                    if (code == 200)
                    {
                        InputStream is = conn.getInputStream();
                        BufferedReader reader  = new BufferedReader(new InputStreamReader(is,"utf-8"));
                        StringBuffer sb = new StringBuffer("");
                        String lines = "";

                        while ((lines = reader.readLine()) != null)
                        {
                            sb.append(lines);
                        }
                        reader.close();

                        // UnitySendMessage is asynchronous; Unity receives the body text with its
                        // line breaks removed.
                        UnityPlayer.UnitySendMessage("SdkPluginLayer", "HttpResult", sb.toString());
                    }
                    else
                    {
                        TMUtils.Log("code=" + code);
                    }
                }
                catch (Exception e)
                {
                    TMUtils.Log("HttpPost error" + e.toString());
                }
            }
        });
        tp.start();
    }

    /**
     * Binary variant: it sends raw bytes with a 3-second connect timeout and returns the reply as
     * Base64 inside JSON.
     */
    public static void HttpPost(final String url, final byte[] bytedata, final String reqId) {
        Thread tp = new Thread(new Runnable(){
            @Override
            public void run() {
                try
                {
                    URL geturl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) geturl.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);//允许输出数据
                    conn.setUseCaches(false);//不允许缓存

                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Set to the byte count written below, so the server reads exactly that many
                    // body bytes.
                    conn.setRequestProperty("Content-Length", String.valueOf(bytedata.length));

                    conn.setRequestMethod("POST");//POST方式
                    OutputStream wr = conn.getOutputStream();
                    wr.write(bytedata);
                    wr.close();

                    int code = conn.getResponseCode();
                    if (code == 200)
                    {
                        InputStream is = conn.getInputStream();

                        // Reads 1024-byte chunks into a byte buffer, so a binary reply survives
                        // intact, unlike the line reading above.
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] data = new byte[1024];
                        int len = 0;

                        StringBuffer sb = new StringBuffer("");
                        while ((len = is.read(data)) != -1)
                        {
                            buffer.write(data, 0, len);
                        }
                        is.close();

                        // Base64.DEFAULT adds line breaks; 3 reply bytes become 4 characters plus
                        // "\n", which JSONObject escapes, so the message stays valid JSON.
                        String ret = Base64.encodeToString(buffer.toByteArray(), Base64.DEFAULT);
                        JSONObject obj = new JSONObject();
                        // Unity receives {"reqId":…,"value":…}, letting it match each reply to its
                        // request when several are in flight.
                        obj.put("reqId", reqId);
                        obj.put("value", ret);
                        UnityPlayer.UnitySendMessage("SdkPluginLayer", "HttpResult", obj.toString());
                    }
                    else
                    {
                        TMUtils.Log("error code=" + code);
                    }
                }
                catch (Exception e)
                {
                    TMUtils.Log("HttpPost error" + e.toString());
                }
            }
        });
        tp.start();
    }

}
