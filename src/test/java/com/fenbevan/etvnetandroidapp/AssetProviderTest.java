package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class AssetProviderTest {

    @Test
    public void theProviderAnswersOnlyForANamedAsset() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertNull(resolver.openAssetFileDescriptor(Uri.parse("content://com.fenbevan.etvnetandroidapp.assets/absent.png"), "r"));
        try {
            resolver.openAssetFileDescriptor(Uri.parse("content://com.fenbevan.etvnetandroidapp.assets"), "r");
            throw new AssertionError("a nameless address was answered");
        } catch (FileNotFoundException expected) {
            // no asset name, no file
        }
    }
}
