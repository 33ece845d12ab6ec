/*
 * Turns Fresco's asynchronous image pipeline into a blocking call that returns a decoded Bitmap or
 * null. fetchImage starts a decoded-image fetch and subscribes a callback that stores the bitmap
 * in a ValueHolder. The callback releases a one-count latch on finish, failure or cancellation,
 * and fetchImage waits on that latch up to the caller's timeout. Whatever the outcome, the data
 * source is closed before the holder's value is returned, so a fetch still running at the timeout
 * is abandoned and yields null.
 */
package com.telravik.reactnative.pushnotification.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * Utility methods for interacting with the Fresco library
 */
public class ImageFetchUtil
{
    private static String TAG = ImageFetchUtil.class.getSimpleName();


    /**
     * Download a uri and block the current thread until it is available
     *
     * @param uri The uri of the image to be downloaded
     * @param timeout The amount of time to wait for the download to complete
     * @param timeUnit The unit of measure for the {@code timeout}
     * @return If successful, the pixels of the image, null otherwise
     */
    @Nullable
    public static Bitmap fetchImage(@Nullable String uri, long timeout, TimeUnit timeUnit)
    {
        Bitmap bitmap = null;

        // A null uri returns null without touching the pipeline.
        if (uri != null)
        {
            // Because we ultimately cannot guarantee or control when a download will complete
            // (or be cancelled), we use a latch to block for some amount of time before returning
            // to avoid leaking the data source. We are forced to use a pixels holder as pixels is
            // extracted asynchronously.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // The anonymous subscriber can only capture effectively final locals, so the result
            // travels through this mutable holder instead of a plain local variable.
            final ValueHolder<Bitmap> bitmapHolder = new ValueHolder<>();

            // Use the image pipeline to execute the fetch of the image
            ImagePipeline pipeline = Fresco.getImagePipeline();
            final ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build();
            final DataSource<CloseableReference<CloseableImage>> dataSource =
                pipeline.fetchDecodedImage(imageRequest, null);

            // Create the subscriber to handle various states of the pipeline. The pixels pointer
            // will be updated if the pipeline successfully extracts the Bitmap.
            DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                new DataSubscriber<CloseableReference<CloseableImage>>()
                {

                    @Override
                    public void onNewResult(DataSource<CloseableReference<CloseableImage>>
                        dataSource)
                    {
                        // Intermediate results from a progressive load are ignored; only the final
                        // result counts down the latch, so the waiting thread never wakes with a
                        // partial image.
                        if (dataSource.isFinished())
                        {
                            CloseableReference<CloseableImage> reference = null;
                            try
                            {
                                // Updates the image pointer with a copy of the pixels, as the
                                // pooled bitmap is released when the reference is closed. This
                                // will not be null if the fetch was successful, otherwise will
                                // retain its null value.
                                reference = dataSource.getResult();
                                Bitmap pooled = ((CloseableBitmap) reference.get())
                                    .getUnderlyingBitmap();
                                bitmapHolder.value = pooled.copy(pooled.getConfig(), false);
                            }
                            catch (Exception e)
                            {
                                Log.e(TAG, "Error resolving bitmap from fetch result", e);
                            }
                            finally
                            {
                                // The result is a clone of the source's reference, so it is
                                // closed here. Counting down in finally releases the waiting
                                // thread even when extracting the bitmap fails.
                                CloseableReference.closeSafely(reference);
                                countDownLatch.countDown();
                            }
                        }
                    }

                    @Override
                    public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource)
                    {
                        try
                        {
                            Log.e(TAG, "Error fetching image", dataSource.getFailureCause());
                        }
                        finally
                        {
                            countDownLatch.countDown();
                        }
                    }

                    @Override
                    public void onCancellation
                        (DataSource<CloseableReference<CloseableImage>> dataSource)
                    {
                        // Cancellation carries no result, so it only releases the waiter.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onProgressUpdate
                        (DataSource<CloseableReference<CloseableImage>> dataSource)
                    {
                    }

                };

            // Execute the fetch and wait the specified amount of time for it to complete
            dataSource.subscribe(dataSubscriber, new Executor()
            {
                // Runs each callback directly on whatever thread the data source notifies from, so
                // the holder is set on that thread while fetchImage blocks in await.
                @Override
                public void execute(@Nonnull Runnable command)
                {
                    command.run();
                }
            });
            try
            {
                // The boolean result of await is ignored. With timeout 5 and SECONDS, a fetch
                // that finishes after five seconds leaves the holder null at this point, and the
                // method returns null. An interrupt is logged and ends up the same way as a
                // timeout.
                countDownLatch.await(timeout, timeUnit);
            }
            catch (InterruptedException e)
            {
                Log.e(TAG, "Interrupted while waiting for fetch to complete", e);
            }

            // Close the data source
            dataSource.close();

            // Set the result to the pointer, null if fetch did not complete or failed
            bitmap = bitmapHolder.value;
        }

        return bitmap;
    }

    /**
     * Internal class to contain a single value
     *
     * @param <T> The type of value
     */
    private static class ValueHolder<T>
    {
        /**
         * Stays null unless onNewResult extracts a bitmap.
         */
        @Nullable
        public T value = null;
    }

}
