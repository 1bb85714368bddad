/*
 * Starts the test Backend and calls fetchPackage through ApiClient's service. It checks that a
 * successful envelope is unwrapped into a TagResp.Package and that an error envelope surfaces as
 * an ApiException carrying the exact message asserted for id 999.
 */
package com.velbeno.gifshow.whatsappsticker.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velbeno.gifshow.whatsappsticker.framework.network.response.ApiException;
import com.velbeno.gifshow.whatsappsticker.network.dto.TagResp;
import com.velbeno.gifshow.whatsappsticker.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void envelopeGivesContentOrApiException() throws Exception {
        Backend.start();
        TagResp.Package pack = ApiClient.getAppService().fetchPackage(101).blockingFirst();
        assertEquals(101, pack.getPackageId());
        assertEquals("Warm Colours", pack.getName());
        assertEquals(3, pack.getCoverUrls().size());
        assertTrue(pack.getContentUrl(), pack.getContentUrl().endsWith("/sticker/files/pack/101.zip"));
        assertTrue(pack.getContentSize() > 0);
        try {
            ApiClient.getAppService().fetchPackage(999).blockingFirst();
            fail("no error for an unknown package");
        } catch (RuntimeException e) {
            // blockingFirst rethrows unchecked errors as they are and wraps checked ones in a
            // RuntimeException, so either form is accepted.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            assertTrue(String.valueOf(cause), cause instanceof ApiException);
            assertEquals("2 unknown package id: 999", cause.getMessage());
        }
    }
}
