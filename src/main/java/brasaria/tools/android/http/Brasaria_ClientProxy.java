/*
 * Socket-based HTTP/1.0 client that can connect through a proxy. update parses a URL into host,
 * request path and connect target, and the setters adjust method, headers, proxy and timeout. Each
 * call writes the request line, headers and any body, reads the status and header lines byte by
 * byte, then either follows a 301/302 Location by re-parsing and calling again or reads the body
 * to end of stream. The byte[] form returns the body; the File form writes it and posts progress
 * to a Handler.
 */
package brasaria.tools.android.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import brasaria.tools.android.logs.Logs;

public class Brasaria_ClientProxy extends Brasaria_Client
{
	public static final String TAG             = "brasaria_http";

	/**
	 * Milliseconds, used both as the connect timeout and the socket read timeout.
	 */
	private int                TimeOut         = 30000;

	/**
	 * Request headers; created by init, so update must run before setHeader. Hashtable enumeration
	 * order is not insertion order, so headers go out in no fixed order.
	 */
	private Hashtable<String, String> ht;
	/**
	 * Response headers of the last call, with names uppercased.
	 */
	private Hashtable<String, String> htRep;

	private String             URL;
	/**
	 * Host the socket connects to: the proxy from setProxy, otherwise the URL's host.
	 */
	private String             proxy;

	private int                port;

	private String             Host;
	private boolean            isProxy;
	private Socket             socket;

	private String             Type            = "GET";
	private byte[]             postss          = null;

	@Override
	public void update(String url)
	{
		init(url);
	}

	@SuppressLint("DefaultLocale")
	private void init(String url)
	{
		Logs.i(TAG, "Brasaria_ClientProxy, url == " + url);
		String s = url.replaceAll("&amp;", "&");
		if (s.toUpperCase().startsWith("HTTP://"))
		{
			s = s.substring(7);
		}
		int tmpPos = s.indexOf("/");
		// No slash (-1) or a slash at index 0 makes the whole remainder the host, leaving URL
		// empty, which then becomes "/".
		if (tmpPos <= 0)
		{
			tmpPos = s.length();
		}
		// host part, optionally with ":port"
		Host = s.substring(0, tmpPos);
		// With setProxy the proxy and port set there are kept, so setProxy must come before update
		// for it to take effect.
		if (isProxy == false)
		{
			proxy = Host;
			port = 80;
			if (Host.indexOf(":") > -1)
			{
				proxy = Host.substring(0, Host.indexOf(":"));
				String tmpp = Host.substring(Host.indexOf(":") + 1);
				port = Integer.parseInt(tmpp);
			}
		}
		
		URL = s.substring(tmpPos);
		if (URL.length() == 0)
		{
			URL = "/";
		}
		
		if (ht == null)
			ht = new Hashtable<String, String>();
		// The Host header is refreshed on every init, including on redirects.
		ht.put("Host", Host);
	}

	@Override
	public void setPostValue(byte[] b)
	{
		this.postss = b;
		// POST sends this body after the headers, and Content-Length becomes its length.
		Type = "POST";
	}

	@Override
	public void SetGet()
	{
		postss = null;
		Type = "GET";
	}

	@Override
	public void SetTimeOut(int i)
	{
		TimeOut = i;
	}

	@Override
	public void setProxy(String proxys, int port)
	{
		this.port = port;
		proxy = proxys;
		isProxy = true;
	}

	@Override
	public void setHeader(String Name, String Value)
	{
		ht.put(Name, Value);
	}

	private String getHeader()
	{
		if (isProxy)
		{
			// Through a proxy, the real host is also sent in X-Online-Host.
			setHeader("X-Online-Host", Host);
		}
		// Request line such as "GET /p?a=1 HTTP/1.0"; Content-Length is always added, 0 when there
		// is no body.
		StringBuffer str = new StringBuffer(Type).append(" ").append(URL).append(" HTTP/1.0").append("\r\n");
		Enumeration<String> ss = ht.keys();
		while (ss.hasMoreElements())
		{
			String Key = ss.nextElement();
			String Value = ht.get(Key);
			str.append(Key).append(": ").append(Value).append("\r\n");
		}
		if (postss != null)
		{
			str.append("Content-Length").append(": ").append(postss.length).append("\r\n");
		}else{
			str.append("Content-Length").append(": ").append(0).append("\r\n");
		}
		// The blank line ends the header block.
		str.append("\r\n");
		String tmp = str.toString();
		Logs.i(TAG, "//////////////////set header start///////////////////");
		Logs.i(TAG, tmp);
	    Logs.i(TAG, "//////////////////set header end///////////////////");
		return tmp;
	}

	@Override
	public void isClose()
	{
		if (socket != null)
		{
			if (!socket.isClosed())
			{
				try
				{
					socket.close();
				} catch (IOException e)
				{
					Logs.i(TAG, "Close Socket is error, ex == " + e);
				}
			}
		}
	}

	@Override
	public byte[] call() throws UnknownHostException, IOException, SocketTimeoutException, Exception
	{
		Vector<String> v = new Vector<String>();
		byte[] b = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Logs.i(TAG, "create new socket");
		// A new socket per call; the field is replaced so isClose closes the latest one.
		socket = new Socket();
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(TimeOut);
		socket.connect(new InetSocketAddress(proxy, port), TimeOut);
		InputStream is = socket.getInputStream();
		OutputStream os = socket.getOutputStream();
		byte[] cmd = getHeader().getBytes();
		os.write(cmd, 0, cmd.length);
		if (postss != null)
		{
			os.write(postss, 0, postss.length);
		}
		os.flush();

		StringBuffer sbs = new StringBuffer();

		// read header lines until the empty line
		boolean isHeader = true;
		// Reads one byte at a time so no body bytes are consumed with the headers. CR is dropped,
		// LF ends a line, and an empty line ends the headers and builds htRep. Bytes are cast to
		// char, so they are read as Latin-1.
		while (isHeader)
		{
			int iss = is.read();
			// End of stream before the blank line skips setRepHeader for this call.
			if (iss <= -1)
			{
				break;
			}
			if (iss == 13)
			{

			} else if (iss == 10)
			{
				if (sbs.toString().equals(""))
				{
					isHeader = false;
					setRepHeader(v);
				} else
				{
					isHeader = true;
					v.addElement(sbs.toString());
					sbs = new StringBuffer();
				}
			} else
			{
				sbs.append((char) iss);
			}
		}
		// The status comes from the first line; a redirect re-parses the uppercased LOCATION value
		// through init, which also resets Host and the connect target.
		if (getCode(v) == 301 || getCode(v) == 302)
		{
			Logs.i(TAG, "302 moved");
			init(htRep.get("LOCATION"));
			b = call();
		} else
		{
			byte[] tmp = new byte[128];
			int l;
			// The body is read until the server closes the connection; Content-Length is not used.
			while ((l = is.read(tmp)) > -1)
			{
				bos.write(tmp, 0, l);
			}
		}
		os.close();
		is.close();
		isClose();
		// After a redirect bos stays empty, so b keeps the recursive result; an empty body returns
		// null.
		if (bos.size() > 0)
		{
			b = bos.toByteArray();
		}
		Logs.i(TAG, "http call() bytes len == " + (b == null ? 0 : b.length));
		bos.close();
		return b;
	}

	@Override
	public boolean call(File file, Handler h, int state) throws UnknownHostException, IOException, SocketTimeoutException, Exception
	{
		Vector<String> v = new Vector<String>();
		Logs.i(TAG, "create new socket");
		socket = new Socket();
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(TimeOut);
		socket.connect(new InetSocketAddress(proxy, port), TimeOut);
		InputStream is = socket.getInputStream();
		OutputStream os = socket.getOutputStream();
		byte[] cmd = getHeader().getBytes();
		os.write(cmd, 0, cmd.length);
		if (postss != null)
		{
			os.write(postss, 0, postss.length);
		}
		os.flush();

		StringBuffer sbs = new StringBuffer();

		// read header lines until the empty line
		boolean isHeader = true;
		while (isHeader)
		{
			int iss = is.read();
			if (iss <= -1)
			{
				break;
			}
			if (iss == 13)
			{

			} else if (iss == 10)
			{
				if (sbs.toString().equals(""))
				{
					isHeader = false;
					setRepHeader(v);
				} else
				{
					isHeader = true;
					v.addElement(sbs.toString());
					sbs = new StringBuffer();
				}
			} else
			{
				sbs.append((char) iss);
			}
		}
		if (getCode(v) == 301 || getCode(v) == 302)
		{
			Logs.i(TAG, "302 moved");
			init(htRep.get("LOCATION"));
			// The redirected call's result is not used; this call still returns true.
			call(file, h, state);
		} else
		{
			FileOutputStream out;
			// append to the file when the server supports byte ranges
			if (htRep.containsKey("ACCEPT-RANGES"))
			{
				String accept_ranges = htRep.get("ACCEPT-RANGES");
				if (accept_ranges != null)
				{
					if (accept_ranges.equals("bytes"))
					{
						out = new FileOutputStream(file, true);
					} else
					{
						out = new FileOutputStream(file);
					}
				} else
				{
					out = new FileOutputStream(file);
				}
			} else
			{
				out = new FileOutputStream(file);
			}

			int l;
			int count = 0;
			byte[] tmp = new byte[128];
			while ((l = is.read(tmp)) > -1)
			{
				out.write(tmp, 0, l);
				count++;
				// Every 20 reads of up to 128 bytes (at most 2560 bytes) a Message goes out with
				// arg1 set to the current file length and what set to state; one more follows
				// after the loop.
				if (count == 20)
				{
					Message m = new Message();
					m.arg1 = (int) file.length();
					m.what = state;
					h.sendMessage(m);
					count = 0;
				}
			}
			Message m = new Message();
			m.arg1 = (int) file.length();
			m.what = state;
			h.sendMessage(m);
			out.close();
		}
		os.close();
		is.close();
		isClose();
		return true;
	}

	private int getCode(Vector<String> v)
	{
		// 404 is the default when no status line was read. For "HTTP/1.1 302 Found" the second
		// space-separated token gives 302.
		int i = 404;
		if (v == null || v.size() < 1) return i;
		String s = v.elementAt(0);
		String[] st = s.split(" ");
		i = Integer.parseInt(st[1]);
		st=null;
		return i;
	}

	@SuppressLint("DefaultLocale")
	private void setRepHeader(Vector<String> v)
	{
		// A new table per response, so headers of an earlier response do not carry over.
		htRep = new Hashtable<String, String>();
		Logs.i(TAG, "////////////////////setRepHeader is start///////////////");
		Logs.i(TAG, v.elementAt(0));
		for (int i = 1; i < v.size(); i++)
		{
			String line = v.elementAt(i);
			Logs.i(TAG, line);
			// Only lines containing ": " are kept; "Content-Type: text/html" maps CONTENT-TYPE to
			// text/html. A repeated name keeps its last value.
			int tmpPos = line.indexOf(": ");
			if (tmpPos > -1)
			{
				String Name = line.substring(0, tmpPos).toUpperCase();
				String Value = line.substring(tmpPos + 2);
				htRep.put(Name, Value);
			}
		}
		Logs.i(TAG, "///////////////////setRepHeader is end//////////////////");
	}
}
