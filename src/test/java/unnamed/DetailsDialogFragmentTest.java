/*
 * Drives DetailsDialogFragment inside a Robolectric host activity and reads back the label and
 * value rows it lists for a folder and for a single stored file. Test files get exact sizes by
 * being extended with RandomAccessFile. Names go through FileNameCodec, so the dialog has to
 * restore them. The helper waits for the dialog's background work by polling the progress bar,
 * then closes the dialog with its button and checks that it is gone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hide.photovideo.ksoft.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DetailsDialogFragmentTest {
    /**
     * Both tests build their files under this album folder.
     */
    private final File album = new File(Environment.getExternalStorageDirectory(), "vault/Pictures/Trip");

    @Test
    public void folderShowsItsCountsAndTotalSize() throws Exception {
        new File(album, "Day1").mkdirs();
        sized(new File(album, "Day1/" + FileNameCodec.encodeName("a.jpg")), 1000);
        sized(new File(album, "b.mp4"), 536);
        // a hidden file adds to the size but is not counted
        sized(new File(album, ".thumbnail"), 512);

        // The total size is 1000 + 536 + 512 = 2048 bytes, shown as 2.0 KB. Folders counts Day1,
        // and Files counts the two visible files, including the one inside Day1.
        assertEquals(Arrays.asList("Folders=1", "Files=2", "Total size=2.0 KB"), showDetails(album));
    }

    @Test
    public void fileShowsItsRestoredNameDateDimensionsAndSize() throws Exception {
        album.mkdirs();
        File photo = new File(album, FileNameCodec.encodeName("beach.png"));
        // A real 40x30 PNG is written so the dialog can read its dimensions. The setLength call
        // after it only pads the file to 1536 bytes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        sized(photo, 1536);
        long date = 1546344000000L;
        photo.setLastModified(date);

        // 1536 bytes is 1.5 KB. The expected date uses a medium date and short time format in the
        // default locale, so the expected string matches whatever that locale produces.
        assertEquals(Arrays.asList("Name=beach.png",
                "Last modified=" + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date),
                "Dimensions=40x30", "File size=1.5 KB (1536 bytes)"), showDetails(photo));
    }

    /** Shows the dialog in a host activity, waits for its task and reads the rows; OK closes it. */
    private static List<String> showDetails(File file) throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DetailsDialogFragment details = DetailsDialogFragment.newInstance(file.getAbsolutePath());
        details.show(host.getSupportFragmentManager(), "calc");
        // Runs the pending main-looper work so the fragment is attached and its dialog views exist
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View progress = details.getDialog().findViewById(R.id.progressBar1);
        // Polls up to 500 times at 20 ms, about 10 seconds in all, and idles the looper each time
        // so results posted from the background work reach the views. The loop ends as soon as the
        // progress bar is GONE.
        for (int i = 0; i < 500 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = details.getDialog().findViewById(R.id.listView1);
        Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built straight from the adapter, with no layout pass. Each row holds a
            // label in textView1 and a value in textView2, joined here as label=value.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.textView1)).getText() + "="
                    + ((TextView) row.findViewById(R.id.textView2)).getText());
        }
        // Clicking the button and idling again must remove the fragment, and isAdded then confirms
        // it.
        details.getDialog().findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(details.isAdded());
        return rows;
    }

    /**
     * Creates the file if it is missing and sets its exact length, without writing any content.
     */
    private static void sized(File file, long length) throws Exception {
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(length);
        out.close();
    }
}
