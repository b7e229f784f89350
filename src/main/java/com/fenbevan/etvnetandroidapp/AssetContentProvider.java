/*
 * Hands out descriptors for files in the app's asset folder to any client that opens a content
 * URI, while every other provider operation does nothing. Only openAssetFile does real work: it
 * takes the URI's last path segment as the asset name and returns the descriptor that
 * AssetManager.openFd gives for it.
 */
package com.fenbevan.etvnetandroidapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves files from the application's asset folder as a ContentProvider.
 * 
 * The last path segment of a requested URI is taken as the asset file name, e.g.
 * <pre><code>
 * content://com.example.myapp_assets/example.png
 * </code></pre>
 * serves the asset <i>example.png</i>.
 */
public class AssetContentProvider extends ContentProvider {

    /**
     * Nothing needs setting up; returning true reports that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Queries and inserts are not supported and yield null, and update and delete below yield -1.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            CancellationSignal cancellationSignal) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        AssetManager assets = getContext().getAssets();
        String fileName = uri.getLastPathSegment();
        if(fileName == null) {
            throw new FileNotFoundException();
        }
        AssetFileDescriptor fd = null;
        try {
            fd = assets.openFd(fileName);
        }
        catch (IOException e) {
            e.printStackTrace();
            // an asset that isn't there is a file not found, as the caller's contract says
            throw new FileNotFoundException(fileName);
        }
        return fd;
    }



}
