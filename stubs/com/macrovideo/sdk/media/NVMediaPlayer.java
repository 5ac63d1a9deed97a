/*
 * Stand-in for the camera vendor's SDK: the video view. It shows a camera's live picture or a
 * record file as a plain frame (a solid colour with the camera clock or the play position as
 * text), and reports the playback progress of a record file to the caller's handler.
 */
package com.macrovideo.sdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.macrovideo.sdk.Cameras;
import com.macrovideo.sdk.custom.RecordFileInfo;

public class NVMediaPlayer extends View {
    private static final int COLOR_IDLE = 0xFF202020;
    private static final int COLOR_LIVE = 0xFF1F4E79;
    private static final int COLOR_PLAYBACK = 0xFF2E6B30;
    /** arg1 of the playback progress messages; arg2 carries 0..100. */
    private static final int MSG_PLAYBACK_PROGRESS = 2;
    private static final int PTZ_MAX_PAN = 170;
    private static final int PTZ_MAX_TILT = 90;

    private final int mWindow;
    private Handler mHandler;
    private final Handler mClock = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRender;
    private boolean mPaused;
    private boolean mAudio;
    private boolean mSpeak;
    private boolean mReverse;
    private float mScaleX = 1.0f;
    private float mScaleY = 1.0f;
    // live stream
    private LoginHandle mLive;
    private int mStreamType;
    // record playback
    private RecordFileInfo mFile;
    private int mPosition;
    private boolean mPlaybackEnded;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mFile != null && !mPlaybackEnded) {
                int length = mFile.getuFileTimeLen();
                mPosition++;
                int progress = length > 0 ? Math.min(100, mPosition * 100 / length) : 100;
                if (progress >= 100) {
                    mPosition = length;
                    mPlaybackEnded = true;
                }
                sendProgress(progress);
            }
            invalidate();
            schedule();
        }
    };

    public NVMediaPlayer(Context context, int orientation, int window) {
        super(context);
        mWindow = window;
    }

    /** The picture is drawn the same way in every mode. */
    public void setRenderMode(int renderMode) {
    }

    public void GetHandler(Handler handler) {
        mHandler = handler;
    }

    public void EnableRender() {
        mRender = true;
        invalidate();
    }

    public void DisableRender() {
        mRender = false;
        invalidate();
    }

    public void onPause() {
        mPaused = true;
        schedule();
    }

    public void onResume() {
        mPaused = false;
        schedule();
        invalidate();
    }

    public void onOreintationChange(int orientation) {
        requestLayout();
        invalidate();
    }

    /** Starts the live picture of the camera the handle is logged in to. */
    public boolean StartPlay(int nWindow, int nChannel, int nStreamType, boolean bPlayAudio, LoginHandle handle) {
        mFile = null;
        mLive = null;
        Player.setPlaying(mWindow, false);
        boolean ok = loggedIn(handle);
        if (ok) {
            mLive = handle;
            mStreamType = nStreamType;
            mAudio = bPlayAudio;
        }
        invalidate();
        schedule();
        return ok;
    }

    public void StopPlay() {
        mLive = null;
        mSpeak = false;
        invalidate();
        schedule();
    }

    /** Plays a record file from the camera's SD card. */
    public boolean StartPlayBack(int nWindow, LoginHandle handle, RecordFileInfo file, boolean bPlayAudio) {
        mLive = null;
        mFile = null;
        Player.setPlaying(mWindow, false);
        boolean ok = file != null && loggedIn(handle);
        if (ok) {
            mFile = file;
            mPosition = 0;
            mPlaybackEnded = false;
            mAudio = bPlayAudio;
        }
        invalidate();
        schedule();
        return ok;
    }

    public void StopPlayBack() {
        mFile = null;
        mPlaybackEnded = false;
        invalidate();
        schedule();
    }

    /** Ends the playback; the last frame stays. */
    public void FinishPlayback() {
        mPlaybackEnded = true;
        schedule();
    }

    /** Moves the playback to the given percent of the file. */
    public void SetPlayIndex(int percent) {
        if (mFile == null) return;
        percent = Math.max(0, Math.min(100, percent));
        mPosition = mFile.getuFileTimeLen() * percent / 100;
        mPlaybackEnded = false;
        invalidate();
        schedule();
    }

    public void playAudio() {
        mAudio = true;
        invalidate();
    }

    public void pauseAudio() {
        mAudio = false;
        invalidate();
    }

    public void StartSpeak() {
        mSpeak = mLive != null;
        invalidate();
    }

    public void StopSpeak() {
        mSpeak = false;
        invalidate();
    }

    /** Turns a PTZ camera; each call moves it by 2 degrees per step (step 0 moves 2). */
    public void SendPTZAction(boolean left, boolean right, boolean up, boolean down, int step) {
        LoginHandle live = mLive;
        if (live == null || !live.bPTZ) return;
        Cameras.Camera c = Cameras.find(live.nDevID);
        if (c == null) return;
        int degrees = 2 * (step + 1);
        synchronized (Cameras.class) {
            c.pan = Math.max(-PTZ_MAX_PAN, Math.min(PTZ_MAX_PAN, c.pan + (right ? degrees : 0) - (left ? degrees : 0)));
            c.tilt = Math.max(-PTZ_MAX_TILT, Math.min(PTZ_MAX_TILT, c.tilt + (up ? degrees : 0) - (down ? degrees : 0)));
        }
        postInvalidate();
    }

    /** 1000 asks the camera to flip its image upside down (again to undo). */
    public void SetCamImageOrientation(int orientation) {
        LoginHandle live = mLive;
        if (orientation != 1000 || live == null || !live.bReversePRI) return;
        Cameras.Camera c = Cameras.find(live.nDevID);
        if (c == null) return;
        synchronized (Cameras.class) {
            c.flipped = !c.flipped;
        }
        invalidate();
    }

    /** Mirrors the picture here in the view. */
    public void setReverse(boolean reverse) {
        mReverse = reverse;
        invalidate();
    }

    /** 1.0 shows the whole picture; smaller values zoom in. */
    public void scale(float x, float y) {
        if (x > 0 && y > 0) {
            mScaleX = x;
            mScaleY = y;
        }
        invalidate();
    }

    public Bitmap Screenshot() {
        int w = getWidth() > 0 ? getWidth() : 640;
        int h = getHeight() > 0 ? getHeight() : 360;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(bitmap), w, h);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas, getWidth(), getHeight());
    }

    private boolean loggedIn(LoginHandle handle) {
        return handle != null && handle.nResult == Cameras.RESULT_OK
                && Cameras.login(handle.nDevID, handle.strUsername, handle.strPassword) == Cameras.RESULT_OK;
    }

    private void schedule() {
        mClock.removeCallbacks(mTick);
        if (!mPaused && (mLive != null || (mFile != null && !mPlaybackEnded))) {
            mClock.postDelayed(mTick, 1000);
        }
    }

    private void sendProgress(int progress) {
        if (mHandler == null) return;
        Message msg = mHandler.obtainMessage();
        msg.arg1 = MSG_PLAYBACK_PROGRESS;
        msg.arg2 = progress;
        mHandler.sendMessage(msg);
    }

    private static String minSec(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private void drawFrame(Canvas canvas, int w, int h) {
        int color = COLOR_IDLE;
        String[] lines = null;
        boolean flipped = false;
        String sound = (mAudio ? "audio on" : "audio off") + (mSpeak ? ", talking" : "");
        LoginHandle live = mLive;
        RecordFileInfo file = mFile;
        if (mRender && live != null) {
            Cameras.Camera c = Cameras.find(live.nDevID);
            if (c != null) {
                color = COLOR_LIVE;
                flipped = c.flipped;
                lines = new String[]{"ID " + c.devId + "  stream " + mStreamType, Cameras.clock(c),
                        live.bPTZ ? "pan " + c.pan + "  tilt " + c.tilt : "", sound};
            }
        } else if (mRender && file != null) {
            color = COLOR_PLAYBACK;
            lines = new String[]{file.getStrFileName(), minSec(mPosition) + " / " + minSec(file.getuFileTimeLen()), sound};
        }
        canvas.drawColor(color);
        if (lines == null || w <= 0 || h <= 0) return;
        canvas.save();
        canvas.scale(1 / mScaleX, 1 / mScaleY, w / 2f, h / 2f);
        if (mReverse) canvas.scale(-1, 1, w / 2f, h / 2f);
        if (flipped) canvas.scale(1, -1, w / 2f, h / 2f);
        float size = Math.min(h / 10f, w / 18f);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(size);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float y = h / 2f - (lines.length - 1) * size * 0.6f;
        for (String line : lines) {
            canvas.drawText(line, w / 2f, y, mPaint);
            y += size * 1.2f;
        }
        canvas.restore();
    }
}
