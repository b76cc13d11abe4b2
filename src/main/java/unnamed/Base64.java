/*
 * Standard Base64 with '=' padding, optionally split into 76-character lines ended by CRLF. encode
 * packs each three bytes into a 24-bit value and reads it as four 6-bit alphabet indices, then
 * writes a padded tail for one or two leftover bytes. decode sizes its output from the length,
 * line breaks and padding, reverses the same packing group by group, and rebuilds the tail
 * separately. The inverse table both rely on is built once when the class loads.
 */
package unnamed;

import java.util.Arrays;

/*************************************************
 * This class is an implementation of the BASE64 *
 * encoding/decoding scheme.                     *
 *************************************************/
public class Base64
{
    /**
     * Standard Base64 alphabet; a character's index is its 6-bit value.
     */
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                                            .toCharArray();
    /**
     * Indexed by character code, so decode input must consist of characters below 256. Each entry
     * holds an alphabet index or -1.
     */
    private static final int[] DECODE_TABLE = new int[256];

    static
    {
        // -1 marks characters outside the alphabet. '=' maps to 0, so padding adds no bits.
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, iS = ALPHABET.length; i < iS; i++)
            DECODE_TABLE[ALPHABET[i]] = i;
        DECODE_TABLE['='] = 0;
    }

    /** Encodes a byte array into a char array by doing base64 encoding.
     *
     * @param octetString
     *            The bytes to encode.
     * @return A character array with the base64 encoded data. */
    public static final char[] encode(final byte[] octetString,
                                      boolean insertLineBreaks)
    {
        // Null and empty input both encode to an empty array.
        final int numberOfOctetStrings =
            (octetString != null ? octetString.length : 0);

        if (numberOfOctetStrings == 0)
        {
            return new char[0];
        }

        // Four characters for each started group of three bytes: 5 bytes give ((4/3)+1)*4 = 8.
        final int resultingLength =
            (((numberOfOctetStrings - 1) / 3) + 1) << 2;
        // fullThrees is the number of bytes the main loop handles. For 5 bytes it is 3, which
        // leaves 2 for the tail.
        final int fullThrees = (numberOfOctetStrings / 3) * 3;
        // With line breaks, every full 76-character line before the last adds two: 152 characters
        // give (151/76)*2 = 2 extra.
        final char[] result =
            new char[resultingLength
                     + ((insertLineBreaks) ? ((resultingLength - 1) / 76) << 1
                                          : 0)];

        // segmentLength counts the four-character groups written on the current line.
        for (int inCursor = 0, outCursor = 0, segmentLength = 0; inCursor < fullThrees;)
        {
            // Masking with 0xFF stops sign extension. Without it, a byte such as 0x80 would fill
            // the upper bits with ones and spoil the other two bytes.
            final int currentSegment =
                (octetString[inCursor++] & 0xFF) << 16
                    | (octetString[inCursor++] & 0xFF) << 8
                    | (octetString[inCursor++] & 0xFF);
            result[outCursor++] = ALPHABET[(currentSegment >>> 18) & 63];
            result[outCursor++] = ALPHABET[(currentSegment >>> 12) & 63];
            result[outCursor++] = ALPHABET[(currentSegment >>> 6) & 63];
            result[outCursor++] = ALPHABET[currentSegment & 63];

            // 19 groups of four make one 76-character line. No break is written after the last
            // line.
            if (insertLineBreaks && (++segmentLength == 19)
                && (outCursor < result.length - 2))
            {
                segmentLength = 0;
                result[outCursor++] = '\r';
                result[outCursor++] = '\n';
            }

        }

        // One or two bytes remain. They are packed into an 18-bit value so the top-down 6-bit
        // reads work as for full groups.
        final int position = numberOfOctetStrings - fullThrees;
        if (position > 0)
        {
            // One leftover byte lands at bits 10 to 17, so a shift of 12 gives its top 6 bits and
            // the next character takes its low 2 bits. A second byte sits at bits 2 to 9. For the
            // single byte 77, the first character is index 19, 'T', and the second is index 16,
            // 'Q', so the output is "TQ==".
            int currentSegment =
                ((octetString[fullThrees] & 0xFF) << 10)
                    | ((position == 2) ? ((octetString[numberOfOctetStrings - 1] &
																				 0xFF) << 2)
											: 0);
            // The tail is written from the array end, so any line-break slots before it do not
            // shift it.
            result[result.length - 4] = ALPHABET[currentSegment >> 12];
            result[result.length - 3] = ALPHABET[(currentSegment >>> 6) & 63];
            // With two leftover bytes, the third character carries the second byte's low 4 bits
            // shifted up by 2, so only the final character is padding.
            result[result.length - 2] =
                ((position == 2) ? ALPHABET[currentSegment & 63] : '=');
            // The last character is always padding; one leftover byte gives "==".
            result[result.length - 1] = '=';
        }

        return result;

    }

    /** Encodes a byte array into a String by doing Base64 encoding.
     *
     * @param octetString
     *            The bytes to encode
     * @return A String with the Base64 encoded data. */
    public static final String encodeToString(final byte[] octetString,
                                              boolean insertLineBreaks)
    {
        return new String(encode(octetString, insertLineBreaks));
    }

    /*****************************
     * Decode a string sequence. *
     *****************************/
    public static byte[] decode(final String input)
    {
        // Input must be non-null. Empty input gives an empty array.
        if (input.length() == 0)
        {
            return new byte[0];
        }

        // target is the index of the last character.
        final int target = input.length() - 1;
        int numberOfPads = 0;

        // Counts one or two trailing '=' characters.
        if (input.charAt(target) == '=')
        {
            numberOfPads =
                ((input.charAt(target - 1) == '=') ? 2 : 1);
        }

        final int charCount = target + 1;
        // Number of "\r\n" characters, counted only when the input is split into lines
        int lineSeparators = 0;

        if (input.length() > 76)
        {
            // Lines are detected only if character 76 is '\r'. Each full 78-character line adds 2:
            // 158 characters give (158/78)*2 = 4.
            lineSeparators = ((input.charAt(76) == '\r') ? charCount / 78 : 0) << 1;
        }

        // Each character carries 6 bits, minus one byte per pad: "QUJD" gives 24/8 = 3 bytes,
        // "QUI=" gives 3-1 = 2.
        final byte[] asciiBytes =
            new byte[((((charCount - lineSeparators) * 6) >> 3) - numberOfPads)];

        int inCursor = 0;
        int outCursor = 0;

        // Decodes full groups only, four characters into three bytes.
        for (int segmentLength = 0; outCursor < ((asciiBytes.length / 3) * 3);)
        {
            // Each table value is 6 bits, so four values fill 24 bits, with the first character on
            // top.
            final int result =
                ((DECODE_TABLE[input
                    .charAt(inCursor++)]) << 18)
                    | ((DECODE_TABLE[input
                        .charAt(inCursor++)]) << 12)
                    | ((DECODE_TABLE[input
                        .charAt(inCursor++)]) << 6)
                    | (DECODE_TABLE[input
                        .charAt(inCursor++)]);

            // Each byte cast keeps only the low 8 bits of its shift, so no extra mask is needed.
            asciiBytes[outCursor++] = (byte) (result >> 16);
            asciiBytes[outCursor++] = (byte) (result >> 8);
            asciiBytes[outCursor++] = (byte) (result);

            // After 19 groups (76 characters), skips the "\r\n" pair.
            if ((lineSeparators > 0) && (++segmentLength == 19))
            {
                segmentLength = 0;
                inCursor+=2;
            }

        }

        // The one or two leftover bytes come from the non-pad characters of the final group.
        if (outCursor < asciiBytes.length)
        {
            int remainder = 0;

            // The leftover characters fill a 24-bit value from bit 18 downward, stopping before
            // the pads, and bytes are then cut out at shifts 16 and 8. For "QUI=", Q=16, U=20 and
            // I=8 give 16<<18 | 20<<12 | 8<<6, which yields the bytes 0x41 and 0x42.
            for (int count = 0; inCursor <= target - numberOfPads; inCursor++)
                remainder |=
                    ((DECODE_TABLE[input
                        .charAt(inCursor)]) << (18 - (count++ * 6)));

            int cursor = 16;

            for (; outCursor < asciiBytes.length; cursor -= 8, outCursor++)
                asciiBytes[outCursor] = (byte)(remainder >> cursor);
        }

        return asciiBytes;
    }
}
