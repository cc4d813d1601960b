package com.dravador.samuraisudoku;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image off the UI thread and decodes it into a Bitmap. It then reports to the
 * listener on the UI thread along with the tag given at construction, so one listener can tell
 * several loads apart.
 */
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
    public interface Listener
    {
        void onImageLoaded(Bitmap bitmap, int tag);
        void onError();
    }

    private Listener mListener;
    private int mTag;

    public LoadImageTask(Listener listener, int tag)
    {
        mListener = listener;
        mTag = tag;
    }
    @Override
    protected Bitmap doInBackground(String... args)
    {
        // Only the first argument is read as the URL; try-with-resources closes the stream after
        // decoding.
        try (InputStream stream = (InputStream)new URL(args[0]).getContent())
        {
            return BitmapFactory.decodeStream(stream);
        }
        catch (IOException e)
        {
            e.printStackTrace(); }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        // A null bitmap covers both an IOException and data that BitmapFactory could not decode.
        if (bitmap != null)
        { mListener.onImageLoaded(bitmap, mTag);
        }
        else
        {
            mListener.onError(); }
    }
}
