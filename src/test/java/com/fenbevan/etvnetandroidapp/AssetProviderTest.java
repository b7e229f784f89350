/*
 * Opens assets through the app's content provider by URI. It checks that banner.png comes back as
 * PNG data and that unknown names fail.
 */
package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class AssetProviderTest {

    @Test
    public void theProviderOpensTheNamedAsset() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        AssetFileDescriptor banner = resolver.openAssetFileDescriptor(Uri.parse("content://com.fenbevan.etvnetandroidapp.assets/banner.png"), "r");
        byte[] png = new byte[4];
        assertEquals(4, banner.createInputStream().read(png));
        // These are the first four bytes of the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, png);
        // Both a name with no asset behind it and the bare authority with no path must throw
        // FileNotFoundException. Any answer fails through the AssertionError, which the catch does
        // not take.
        for (String missing : new String[]{"content://com.fenbevan.etvnetandroidapp.assets/absent.png", "content://com.fenbevan.etvnetandroidapp.assets"}) {
            try {
                resolver.openAssetFileDescriptor(Uri.parse(missing), "r");
                throw new AssertionError(missing + " was answered");
            } catch (FileNotFoundException expected) {
                // nothing by that name
            }
        }
    }
}
