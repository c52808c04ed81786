package dh.live.zomwallpaper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds one AES/CBC/PKCS5Padding cipher pair built from a single key. Both directions use the same
 * IV, so data written by encrypt is read back only by an instance built with the same key.
 */
public class AESEncrypter {
    
    Cipher ecipher;

    Cipher dcipher;

    // Buffer used to transport the bytes from one stream to another
    byte[] buf = new byte[1024];
    /**
     * If cipher setup throws, the exception is only printed and the cipher fields may stay null.
     */
    public AESEncrypter(SecretKey key) {
        //Create a 16-byte initialization vector
        byte[] iv = new byte[] 
        {
                0x00, 0x01, 0x02, 0x03,
                0x04, 0x05, 0x06, 0x07, 
                0x08, 0x09, 0x0A, 0x0B, 
                0x0C, 0x0D, 0x0E, 0x0F
        };

        AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
        try {
            ecipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            dcipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // CBC requires an initialization vector
            ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Encrypt
    public void encrypt(byte[] in, OutputStream out) {
        try {
            // Bytes written to out will be encrypted
            OutputStream encrypted = new CipherOutputStream(out, ecipher);
            encrypted.write(in);
            // Closing the cipher stream writes the final padded block and also closes out.
            encrypted.close();
        } catch (IOException e) {
        }
    }

    // Decrypt
    public void decrypt(InputStream in, byte[] out) {
        try {
            // Bytes read from in will be decrypted
            InputStream decrypted = new CipherInputStream(in, dcipher);

            // Read in the decrypted bytes and write the cleartext to out
            int offset = 0;
            int numRead;
            // Stops when out is full or the stream ends. A short stream leaves the tail of out
            // untouched, and the count read is not returned.
            while (offset < out.length
                    && (numRead = decrypted.read(out, offset, out.length - offset)) != -1) {
                offset += numRead;
            }
        } catch (IOException e) {
        }
    }
}
