/*
 * Follows web image search through to a new pack. The web view is created lazily and only for a
 * non-empty query, and the test plays the page by feeding image requests to its WebViewClient.
 * Matching images show once each in the grid, and each selection updates the add button's label
 * and position. A failing image shows "add fail", while two good images create a pack and open it.
 * The last user pack id in preferences, set to 2, yields the name "My Sticker 3" and is advanced
 * to 3.
 */
package com.velbeno.gifshow.whatsappsticker.search;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.*;
import android.graphics.*;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import com.kwai.sticker.R;
import com.velbeno.gifshow.whatsappsticker.adapter.SelectableImageDelegate.SelectableImageModel;
import com.velbeno.gifshow.whatsappsticker.framework.AppPrefs;
import com.velbeno.gifshow.whatsappsticker.home.StickerHomeAdapter;
import com.velbeno.gifshow.whatsappsticker.pack.StickerPackActivity;
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack;
import com.velbeno.gifshow.whatsappsticker.testing.Backend;
import com.velbeno.gifshow.whatsappsticker.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import kotlin.Lazy;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {
    private SearchActivity activity;
    private RecyclerView grid;
    private TextView add;

    @Test
    public void pickedWebImagesBecomeAPack() throws Exception {
        String base = Backend.start();
        AppPrefs.getPreferences().edit().clear().commit();
        AppPrefs.setLastUserPackId(2);
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        grid = activity.findViewById(R.id.rv_imgs);
        add = activity.findViewById(R.id.btn_add);
        EditText input = activity.findViewById(R.id.et_search);
        // webViewLazy is read by reflection, so the test can see whether the web view exists yet.
        Field field = SearchActivity.class.getDeclaredField("webViewLazy");
        field.setAccessible(true);
        Lazy<?> web = (Lazy<?>) field.get(activity);
        // Enter on an empty field must leave the web view uncreated.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(web.isInitialized());
        input.setText("cat");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        WebView webView = (WebView) web.getValue();
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("q=cat"));

        // The page's part: its image requests.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String red = base + "files/img/red.webp?u=gstatic.com/images", blue = base + "files/img/blue.webp?u=gstatic.com/images";
        String gone = base + "files/img/none.webp?u=gstatic.com/images";
        // Of these five requests the grid keeps red, blue and none in first-seen order. The
        // repeated red is dropped, and the cyan URL, lacking the u= query the others carry, is not
        // shown.
        for (String url : new String[]{red, base + "files/img/cyan.webp", blue, red, gone}) {
            client.shouldInterceptRequest(webView, url);
        }
        Wait.until(() -> grid.getAdapter().getItemCount() > 0);
        List<String> shown = new ArrayList<>();
        for (Object item : ((StickerHomeAdapter) grid.getAdapter()).getItems()) {
            shown.add(((SelectableImageModel) item).getImg());
        }
        assertEquals(Arrays.asList(red, blue, gone), shown);

        // Position 2 is the none image. Selecting it alone gives the count-1 label with the button
        // fully raised, and creating a pack from it fails.
        tap(2);
        assertEquals(activity.getString(R.string.create_sticker_pack, 1), add.getText().toString());
        assertEquals(0f, add.getTranslationY(), 0f);
        add.performClick();
        Wait.until(() -> "add fail".equals(ShadowToast.getTextOfLatestToast()));
        // Deselecting it leaves nothing selected, so the button slides down out of place.
        tap(2);
        assertTrue(add.getTranslationY() > 0);
        tap(0);
        tap(1);
        assertEquals(activity.getString(R.string.create_sticker_pack, 2), add.getText().toString());
        add.performClick();
        // Red and blue together create the pack, finish the search screen and open the pack screen
        // with the new id.
        Wait.until(() -> activity.isFinishing());

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackActivity.class.getName(), opened.getComponent().getClassName());
        StickerPack pack = StickerPack.FINDER.findByPackageId(opened.getLongExtra("id", 0));
        assertEquals("My Sticker 3", pack.name);
        assertEquals(3, AppPrefs.getLastUserPackId());
        assertEquals(2, pack.getLocalImgs().size());
        for (String sticker : pack.getLocalImgs()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sticker, bounds);
            assertEquals("image/webp", bounds.outMimeType);
            // Each stored sticker is re-encoded as webp and scaled to 512 pixels wide, read here
            // from the bounds alone.
            assertEquals(512, bounds.outWidth);
        }
    }

    /**
     * After the click, one second of main-looper time lets posted work such as the button's label
     * and movement run before the caller asserts.
     */
    private void tap(int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
