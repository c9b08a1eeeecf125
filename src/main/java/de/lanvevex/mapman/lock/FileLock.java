/*
 * Wraps streams so that data is written or read as DES-encrypted content marked by an 8-byte ASCII
 * header. lockStream writes "IA_ENC01" or "IA_ENC02" and returns an encrypting stream, and the
 * second version also gzip-compresses before encrypting. unlockStream reads those 8 bytes back and
 * picks the matching decrypting stream; for any other header it pushes the bytes back and returns
 * the data unchanged. Both methods use the one key built lazily by init, which runs before any
 * cipher is set up.
 */
package de.lanvevex.mapman.lock;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * the following File lock handling uses DES
 */
public abstract class FileLock
{
	/**
	 * Version codes for lockStream; versions 1 and 2 write the headers whose last two characters,
	 * "01" and "02", unlockStream matches.
	 */
	public static final int ENC_NONE  =  0;
	public static final int IA_ENC01 =  1;
	public static final int IA_ENC02 =  2;

	/** DES key material (placeholder) */
	private static final byte[] code = new byte[]
	{
		0, 0, 0, 0, 0, 0, 0, 0, 0,   0, 0, 0, 0, 0, 0, 0, 0,   0
	};
	/**
	 * The static cipher only marks that init has run; each stream creates its own Cipher instance,
	 * so two open streams keep separate cipher state.
	 */
	private static Cipher cipher = null;
	private static SecretKey key = null;  
  
	
	/** make sure cipher and key are initialised */
	private static void init() throws Exception
	{
		if (cipher == null)
		{	
  		cipher = Cipher.getInstance("DES");
  		key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(code));
		}
	}

	/** unlock inputStream and return a not encoded stream */
	public static InputStream unlockStream(InputStream inputStream) throws Exception
	{
		byte[] header = new byte[8];
		PushbackInputStream pis = new PushbackInputStream(inputStream, 8); 
		int n = 0, r;
		while (n < header.length && (r = pis.read(header, n, header.length - n)) > 0)
			n += r;
		String headerS = new String(header, "UTF-8");
		// For "IA_ENC01" indexOf returns 3, so the tail taken is "01".
		String encryptionVersion = headerS.substring(headerS.indexOf("ENC")+3); 
		// init cipher and check encryption version
    FileLock.init();
    Cipher cipher = Cipher.getInstance("DES");
    cipher.init(Cipher.DECRYPT_MODE, key);
    // The cipher stream wraps the original stream, which the header reads have already moved past,
    // so decryption starts at the first encrypted byte.
    if (encryptionVersion.equals("01")) 
      return new CipherInputStream(inputStream, cipher);
    else if (encryptionVersion.equals("02")) 
      return new GZIPInputStream(new CipherInputStream(inputStream, cipher));
    else 
    {
      // Only the n bytes actually read are pushed back, so a file without a header, even one
      // shorter than 8 bytes, is returned whole.
      pis.unread(header, 0, n);
      return pis;
    }
	}

	/** wrap outputStream so that it is encrypted with the given encryption version */
  public static OutputStream lockStream(OutputStream outputStream, int encryptionVersion) throws Exception
  {
    FileLock.init();
    Cipher cipher = Cipher.getInstance("DES");
    cipher.init(Cipher.ENCRYPT_MODE, key);
    switch(encryptionVersion)
    {
      case FileLock.ENC_NONE: return outputStream;
      case FileLock.IA_ENC01: outputStream.write(new String("IA_ENC01").getBytes("UTF-8"));
                              return new CipherOutputStream(outputStream, cipher);
      case FileLock.IA_ENC02: outputStream.write(new String("IA_ENC02").getBytes("UTF-8"));
                              return new GZIPOutputStream(new CipherOutputStream(outputStream, cipher));
      default: throw new Exception("UnsupportedEncryptionException"); 
    }
  }
}
