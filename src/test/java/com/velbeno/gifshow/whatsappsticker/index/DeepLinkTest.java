/*
 * Builds MainActivity from ACTION_VIEW intents and reads the next activity it starts. Pack links
 * with the custom scheme or with https open StickerPackActivity and pass the last path segment as
 * a String extra "id". A different path or an unsupported scheme starts nothing.
 */
package com.velbeno.gifshow.whatsappsticker.index;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.*;
import android.net.Uri;
import com.velbeno.gifshow.whatsappsticker.pack.StickerPackActivity;
import com.velbeno.gifshow.whatsappsticker.testing.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void packLinksOpenThePackScreen() throws Exception {
        Backend.start();
        assertEquals("42", open("ksticker://x/pack/42").getStringExtra("id"));
        Intent web = open("https://sticker.example/pack/7");
        assertEquals(StickerPackActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("7", web.getStringExtra("id"));
        // getNextStartedActivity returns null here, meaning the user path and the ftp scheme
        // launched no activity.
        assertNull(open("ksticker://x/user/42"));
        assertNull(open("ftp://x/pack/42"));
    }

    /**
     * Each link gets a fresh activity, so the started-activity queue holds only what that one link
     * caused.
     */
    private static Intent open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }
}
