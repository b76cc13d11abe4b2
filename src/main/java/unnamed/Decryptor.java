/*
 * Decodes the stored value with Base64.decode and builds a String from the bytes using the default
 * charset.
 */
package unnamed;

/**
 * Album passwords are stored in the bookmark database in Base64 form.
 */
public class Decryptor {

	public static String decrypt(String stored)
	{
		return new String(Base64.decode(stored));
	}
}
