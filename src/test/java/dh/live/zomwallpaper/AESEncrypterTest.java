/*
 * Checks that bytes sealed by one AESEncrypter come back unchanged from a second instance built
 * with the same generated key. It also checks that the sealed bytes do not carry the plain text
 * readably. The input has the shape of a saved stats line.
 */
package dh.live.zomwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.Test;

public class AESEncrypterTest {

	@Test
	public void anotherInstanceWithTheSameKeyDecrypts() throws Exception {
		SecretKey key = KeyGenerator.getInstance("AES").generateKey();
		byte[] plain = "12,3,60,42.5,1,0,0,0,0,0.".getBytes(StandardCharsets.US_ASCII);
		ByteArrayOutputStream sealed = new ByteArrayOutputStream();
		new AESEncrypter(key).encrypt(plain, sealed);
		byte[] cipher = sealed.toByteArray();
		// ISO_8859_1 maps each byte to one char, so any plain copy of "42.5" would be found.
		assertFalse(new String(cipher, StandardCharsets.ISO_8859_1).contains("42.5"));

		// The buffer is sized to the plain text, and decrypt fills exactly that array.
		byte[] back = new byte[plain.length];
		new AESEncrypter(key).decrypt(new ByteArrayInputStream(cipher), back);
		assertArrayEquals(plain, back);
	}
}
