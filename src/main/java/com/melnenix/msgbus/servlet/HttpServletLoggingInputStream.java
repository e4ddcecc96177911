/*
 * Copies each byte read through a wrapped stream into a buffer, then logs the HTTP method, URL and
 * captured text at debug level when the stream is closed. Both public constructors feed the
 * private one, taking the method and URL from a servlet request or from a URL and a method name.
 */
package com.melnenix.msgbus.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpServletLoggingInputStream extends InputStream
{
	/**
	 * Named as the package plus ".TrafficLogger", so its level is set apart from loggers named
	 * after classes.
	 */
	private static final Logger log =
		LoggerFactory.getLogger(HttpServletLoggingInputStream.class.getPackage().getName() + ".TrafficLogger");
	private final InputStream input;
	private final String url;
	private final String method;
	private final StringBuffer buff;

	public static boolean isTrafficLoggingEnabled()
	{
		return (log.isDebugEnabled());
	}

	public HttpServletLoggingInputStream(URL url, String method, InputStream input)
	{
		this(url.toExternalForm(), method, input);
	}

	public HttpServletLoggingInputStream(HttpServletRequest req, InputStream input)
	{
		this(req.getRequestURL().toString(), req.getMethod(), input);
	}

	private HttpServletLoggingInputStream(String urlStr, String method, InputStream input)
	{
		this.input = input;
		this.url = urlStr;
		this.method = method;
		this.buff = new StringBuffer();
	}

	public int read() throws IOException
	{
		try
		{
			int read = input.read();
			if (read != -1) {
				// Each byte becomes one char. Bulk reads that go through InputStream's default
				// methods also pass through here, while skipped bytes are not captured.
				buff.append((char)read);
			}
			return read;
		}
		catch(IOException ioe)
		{
			// On failure the captured body is replaced by the exception message, and close then
			// logs that message instead of the body.
			buff.setLength(0);
			buff.append(ioe.getMessage());
			throw ioe;
		}

	}

	public void close() throws IOException
	{
		try
		{
			StringBuffer msg = new StringBuffer(method).append(' ').append(url).append(":[")
				.append(buff).append(']');
			log.debug(msg.toString());
		}
		finally
		{
			input.close();
		}

	}

	public long skip(long n) throws IOException
	{
		return input.skip(n);
	}

	public int available() throws IOException
	{
		return input.available();
	}

	public void mark(int readlimit)
	{
		input.mark(readlimit);
	}

	public void reset() throws IOException
	{
		input.reset();
	}

	public boolean markSupported()
	{
		return input.markSupported();
	}

}
