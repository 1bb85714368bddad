package com.velbeno.gifshow.whatsappsticker.index;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.kwai.sticker.R;
import com.velbeno.gifshow.whatsappsticker.testing.Backend;
import com.velbeno.gifshow.whatsappsticker.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeShowsTheBackendsCategories() throws Exception {
        Backend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.tab_categories);
        Wait.until(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 1);
        assertTrue(categories.getAdapter().getItemCount() >= 4);
    }
}
