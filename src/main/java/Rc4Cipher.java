import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public final class Rc4Cipher
{
private static byte[] key = null;


/**
 * Encrypt a given string. The method uses a fixed key.
 * 
 * @param                        String string - the string to encrypt.
 * @exception                    UnsupportedEncodingException
 * @exception                    InvalidKeyException
 * @exception                    NoSuchAlgorithmException
 * @exception                    BadPaddingException
 * @exception                    IllegalBlockSizeException
 * @exception                    javax.crypto.NoSuchPaddingException
 * @return                       the encrypted string (hex)
 */
public static String encrypt( final String string)
        throws UnsupportedEncodingException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, javax.crypto.NoSuchPaddingException
{

    String result = "";
    if (string == null || string.length() == 0)
    {
    	return result;
    }//end if
    else
    {
	    if (key == null)
	    {
	        initKey();
	     }//end if
	    
	    //Create cipher.
	    
	    final Cipher rc4 = Cipher.getInstance("RC4");
	    rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC4"));
	
	    //Encrypt data and convert to hex.

	    final byte[] cipherText = rc4.doFinal(string.getBytes("UTF-8"));
	    
	    result = toHex(cipherText);
    }//end else
    return result;
}//encrypt()


/**
 * Decrypt a string using the same hard-coded key. If the
 * string is null, just return an empty string.
 * 
 * @param                        String string - the string to decrypt (contains
 *                               hex data).
 * @exception java.io.IOException
 * @exception java.security.NoSuchAlgorithmException
 * @exception javax.crypto.NoSuchPaddingException
 * @exception java.security.InvalidKeyException
 * @exception javax.crypto.IllegalBlockSizeException
 * @exception javax.crypto.BadPaddingException
 * @return                       String the decrypted string.
 */
@SneakyThrows
public static String decrypt( final String string)
{
    if (string == null)
    {
    	return "";
    }//end if

    if (key == null)
    {
    	initKey();
    }//end if

	//Convert from hex.

    final String cipherText = string;
    final byte[] bytes = new byte[string.length() / 2];

    for (int i = 0; i < bytes.length; i++)
    {
        final int j = Integer.parseInt(cipherText.substring(i << 1, (i << 1) + 2), 16);
        bytes[i] = (byte) j;
    }//end for

    final byte[] text = bytes;

    //Create cipher.
    final Cipher rc4 = Cipher.getInstance("RC4");
    rc4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "RC4"));

    //Decrypt data and return as String.
    final byte[] plaintext = rc4.doFinal(text);
    final String result = new String(plaintext, "UTF-8");
	return result;
}//decrypt()


private static void initKey() 
			throws UnsupportedEncodingException, NoSuchAlgorithmException
{
    final String name = "REPLACE_WITH_KEY_PASSPHRASE";
    final MessageDigest digest = MessageDigest.getInstance("MD5");
    key = digest.digest(name.getBytes("UTF-8"));
}//initKey()


/**
 * Write bytes in hex.
 */
private static String toHex( final byte[] bytes)
{
    String str = "";
    
    for (int i = 0; i < bytes.length; i++)
    {    
    	str += Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1);    
    }//end for
    
    return str;
}//toHex()

}//Rc4Cipher.java
