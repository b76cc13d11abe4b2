/*
 * Turns stored file names back into displayable ones. A name ending in "~" is Base64 with "-"
 * standing for "/", as encodeName writes it, and restoreName strips the suffix and decodes it; any
 * other name only has its extension swapped through extensionMap.
 */
package unnamed;

import java.util.HashMap;

public class FileNameCodec 
{

	static String encodedSuffix = "~";
	static HashMap<String, String> extensionMap;
	
	static
	{
		extensionMap = new HashMap<String, String>();
		extensionMap.put(".bin", ".jpeg");
		extensionMap.put(".bin", ".jpg");
		extensionMap.put(".dll", ".png");
		extensionMap.put(".dat", ".gif");
		extensionMap.put(".bmp", ".cue");
	}
	
	
	public static String restoreName(String name)
	{
		if (name.endsWith(encodedSuffix))
			return new String(Base64.decode(name.substring(0, name.length() -1).replace('-', '/')));
		else
			return mapExtension(name);
	}
	
	
	private static String mapExtension(String name)
	{
		String[] segments = new String[2]; 
		int extIndex = name.lastIndexOf(".");
		// A dot at index 0 or 1 leaves the name unchanged, so "a.dll" stays as it is while
		// "ab.dll" becomes "ab.png".
		if (extIndex <= 1)
			return name;
		
		segments[0] = name.substring(0, extIndex);
		segments[1] = name.substring(extIndex);
		
		
		if (extensionMap.containsKey(segments[1]))
			return segments[0] + extensionMap.get(segments[1]);
		else
			return name;
	}
	
	
	/** The alphabet's "/" is stored as "-", so the name stays a single path segment. */
	public static String encodeName(String originalName)
	{
		return Base64.encodeToString(originalName.getBytes(), false).replace('/', '-') + encodedSuffix;
	}

}
