// Stand-in for javabase64's Base64: encodes and decodes text in a given charset, handing on to
// java.util.Base64 (decoding tolerates line breaks).
package it.sauronsoftware.base64;

import java.nio.charset.Charset;

public class Base64 {

	public static String encode(String text, String charset) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(Charset.forName(charset)));
	}

	public static String decode(String text, String charset) {
		return new String(java.util.Base64.getMimeDecoder().decode(text), Charset.forName(charset));
	}
}
