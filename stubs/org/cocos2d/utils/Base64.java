// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It hands on to java.util.Base64.
package org.cocos2d.utils;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

public class Base64 {
	public static final int ENCODE = 1;

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/** Decodes a Base64 string; bad input gives an IOException. */
	public static byte[] decode(String s) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}

	/** Reads Base64 text from the wrapped stream and gives the decoded bytes. */
	public static class InputStream extends FilterInputStream {
		/**
		 * The options argument is ignored, so this stream always decodes, whereas the library's
		 * Base64.InputStream encodes what it reads when ENCODE is given.
		 */
		public InputStream(java.io.InputStream in, int options) {
			super(java.util.Base64.getMimeDecoder().wrap(in));
		}
	}

	/**
	 * With ENCODE in the options, takes bytes and writes them as Base64 text to the wrapped stream;
	 * close() writes the last bytes. This stand-in has no decoding output stream.
	 */
	public static class OutputStream extends FilterOutputStream {
		public OutputStream(java.io.OutputStream out, int options) {
			super(encoder(out, options));
		}

		private static java.io.OutputStream encoder(java.io.OutputStream out, int options) {
			if ((options & ENCODE) == 0) throw new UnsupportedOperationException("decoding output stream");
			return java.util.Base64.getEncoder().wrap(out);
		}
	}
}
