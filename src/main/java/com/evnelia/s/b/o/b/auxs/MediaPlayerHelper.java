/*
 * Plays one audio URL at a time through a single MediaPlayer and forwards its prepared, completion
 * and error events to one Listener. play tears down any earlier player, then prepares
 * synchronously and starts. stop and unbind detach the listener, so later callbacks reach no one.
 */
package com.evnelia.s.b.o.b.auxs;

import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerHelper
{
    private MediaPlayer mPlayer   = null;
    private Listener    mListener = null;

    public interface Listener
    {
        public void MPW_OnPlaystart();
        public void MPW_OnPlayOver();
        public void MPW_OnError();
    }
    
    public boolean play(Listener listener, String url)
    {
        // stop must come before the listener is stored, because stop clears mListener.
        stop();
        
        mListener = listener;
        try
        {
            mPlayer = new MediaPlayer();
            mPlayer.setOnBufferingUpdateListener(new MyBufferingUpdateListener());
            mPlayer.setOnCompletionListener(new MyOnCompletionListener());
            mPlayer.setOnErrorListener(new MyOnErrorListener());
            mPlayer.setOnPreparedListener(new MyOnPreparedListener());
            mPlayer.setDataSource(url);

            // prepare blocks until the source is ready, so play does not return until playback can
            // start.
            mPlayer.prepare();
            mPlayer.start();

            return true;
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } catch (Exception ex)
        {

        }

        // After any exception the half-built player is released and play returns false.
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = null;

        return false;
    }

    public void stop()
    {
        if (mPlayer != null)
        {
            mPlayer.stop();    
            mPlayer.release();
            mPlayer = null;
            mListener = null;
        }
    }

    public void unbind()
    {
        // Playback continues; only the callbacks are silenced.
        mListener = null;
    }

    private class MyBufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener
    {
        @Override
        public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress)
        {

        }
    }

    private class MyOnCompletionListener implements MediaPlayer.OnCompletionListener
    {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            if (mListener != null)
                mListener.MPW_OnPlayOver();
        }
    }

    private class MyOnErrorListener implements MediaPlayer.OnErrorListener
    {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            if (mListener != null)
                mListener.MPW_OnError();
            
            // Returning false tells MediaPlayer the error was not handled, so it then calls the
            // completion listener as well, and the listener may get MPW_OnError followed by
            // MPW_OnPlayOver.
            return false;
        }
    }

    private class MyOnPreparedListener implements MediaPlayer.OnPreparedListener
    {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            if (mListener != null)
                mListener.MPW_OnPlaystart();
        }
    }
}
