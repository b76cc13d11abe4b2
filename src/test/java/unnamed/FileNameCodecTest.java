/*
 * Checks that FileNameCodec's encoding always changes a name and that restoreName gives back the
 * original, for names with several dots, spaces and brackets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class FileNameCodecTest {
    @Test
    public void roundTripsAName() {
        for (String name : new String[]{"IMG_20190101_120000.jpg", "a.b", "holiday video (2).mp4"}) {
            String stored = FileNameCodec.encodeName(name);
            assertNotEquals(name, stored);
            assertEquals(name, FileNameCodec.restoreName(stored));
        }
        // restoreName also maps a .dll extension to .png and keeps the base name.
        assertEquals("ab.png", FileNameCodec.restoreName("ab.dll"));
    }
}
