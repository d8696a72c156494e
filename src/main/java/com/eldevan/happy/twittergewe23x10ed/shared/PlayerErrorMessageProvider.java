/*
 * Turns an ExoPlayer playback error into a message only for decoder setup failures. Text is
 * produced only for a renderer error whose cause is a DecoderInitializationException. The wording
 * depends on whether a decoder was chosen, the decoder query failed, or a secure decoder was
 * required. Every other error leaves the message null. A non-null message is logged, and the
 * result always pairs code 0 with the message, null or not.
 */
package com.eldevan.happy.twittergewe23x10ed.shared;

import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

public class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {
    private static final String TAG = "PlayerErrorMessageProvider";
    @Override
    public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
        String errorString = null;
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            // Read only after the TYPE_RENDERER check, because ExoPlayer allows this getter only
            // for renderer errors.
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                // A null codecInfo means no decoder was chosen. The cause then tells apart a
                // failed decoder query, a missing secure decoder and no decoder for the MIME type.
                if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = "Unable to query device decoders";
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString =
                                "This device does not provide a secure decoder for"
                                        + decoderInitializationException.mimeType;
                    } else {
                        errorString =
                                "This device does not provide a decoder for"
                                        + decoderInitializationException.mimeType;
                    }
                } else {
                    // A decoder was chosen but could not start, so the message names that codec.
                    errorString =
                            "Unable to instantiate decoder"
                                    + decoderInitializationException.codecInfo.name;
                }
            }
        }
        if(errorString != null) {
            Log.e(TAG, "PlayerErrorMessageProvider : " + errorString);
        }
        // Code 0 is the same in every case, so callers must check the string for null to tell a
        // known decoder failure from anything else.
        return Pair.create(0, errorString);
    }
}
