/*
 * Small network and hashing helpers: calcHash turns text into a fixed-length key, while loadString
 * and loadBitmap fetch a URL's body and always close the stream, even when reading or decoding
 * throws.
 */
package com.evnelia.s.b.o.b.auxs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

public class NetHelpers
{
	/**
	 * MD5 of the text in hex, so the same URL always names the same cache file.
	 */
	public static String calcHash(String s)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// Sign 1 keeps the number positive, and %032x pads leading zero nibbles, so the key is
			// always 32 hex characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * HTTP GET; an HTTP error status throws, like any network failure.
	 */
	public static String loadString(String url) throws IOException
	{
		InputStream in = new URL(url).openStream();
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			// Decoding once at the end keeps multibyte characters intact even when they straddle
			// two 4096-byte reads.
			return out.toString("UTF-8");
		} finally
		{
			in.close();
		}
	}

	/**
	 * Returns null when the answer is not an image.
	 */
	public static Bitmap loadBitmap(String url) throws IOException
	{
		InputStream in = new URL(url).openStream();
		try
		{
			return BitmapFactory.decodeStream(in);
		} finally
		{
			in.close();
		}
	}
}
