package unnamed;

/**
 * Album passwords are stored in the bookmark database in Base642 form.
 */
public class Decryptor {

	public static String decrypt(String stored)
	{
		return new String(Base642.decode(stored));
	}
}
