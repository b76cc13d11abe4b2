/*
 * Checks that MediaTypes maps a file name's extension, in any letter case, to a type code that
 * isImage or isVideo accepts, and to a MIME type.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MediaTypesTest {
    @Test
    public void sortsNamesIntoImagesVideosAndNeither() {
        for (String image : new String[]{"a.jpg", "B.JPEG", "c.png", "d.gif"}) {
            assertTrue(image, MediaTypes.isImage(MediaTypes.getMediaType(image).type));
            assertFalse(image, MediaTypes.isVideo(MediaTypes.getMediaType(image).type));
        }
        for (String video : new String[]{"a.mp4", "b.3gp", "C.MKV"}) {
            assertTrue(video, MediaTypes.isVideo(MediaTypes.getMediaType(video).type));
            assertFalse(video, MediaTypes.isImage(MediaTypes.getMediaType(video).type));
        }
        // A name with no extension, an audio file and a name ending in ~ fall into neither group.
        for (String other : new String[]{"notes.txt", "song.mp3", "README", "YmVhY2guanBn~"}) {
            MediaTypes.MediaType type = MediaTypes.getMediaType(other);
            assertFalse(other, MediaTypes.isImage(type.type) || MediaTypes.isVideo(type.type));
        }
        // Upper-case JPG must yield exactly code 31.
        assertEquals(31, MediaTypes.getMediaType("photo.JPG").type);
        // mimeType is filled in alongside the type code.
        assertEquals("video/mp4", MediaTypes.getMediaType("a.mp4").mimeType);
    }
}
