/*
 * Stand-in for the camera vendor's SDK: the alarm messages of a camera and their snapshots.
 */
package com.macrovideo.sdk.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.macrovideo.sdk.Cameras;
import com.macrovideo.sdk.objects.AlarmMessage;
import com.macrovideo.sdk.objects.AlarmMessageResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AlarmMessageHelper {

    /** The camera's alarm messages raised after the given time (ms), oldest first. */
    public static AlarmMessageResult getAlarmMessages(int nDevID, String strUsername, String strPassword, long lTime) {
        int result = Cameras.login(nDevID, strUsername, strPassword);
        ArrayList<AlarmMessage> list = new ArrayList<AlarmMessage>();
        if (result == Cameras.RESULT_OK) {
            list = Cameras.alarms(Cameras.find(nDevID), lTime);
        }
        return new AlarmMessageResult(result, list);
    }

    /** The message with its snapshot; the image is null if the camera holds no such alarm. */
    public static AlarmMessage getAlarmMessageImage(AlarmMessage msg, String strUsername, String strPassword) {
        Bitmap image = null;
        if (Cameras.login(msg.getnDevID(), strUsername, strPassword) == Cameras.RESULT_OK) {
            ArrayList<AlarmMessage> list = Cameras.alarms(Cameras.find(msg.getnDevID()), msg.getLSaveTime() - 1);
            if (list.size() > 0 && list.get(0).getLSaveTime() == msg.getLSaveTime()
                    && list.get(0).getnAlarmType() == msg.getnAlarmType()) {
                image = snapshot(msg);
            }
        }
        return new AlarmMessage(msg.getnDevID(), msg.getnAlarmType(), msg.getLSaveTime(), image);
    }

    /**
     * Draws a 640x360 picture, filled with a colour chosen by alarm type and showing the device
     * ID, alarm type and save time in white. The vendor SDK instead returns the picture actually
     * taken for that alarm.
     */
    private static Bitmap snapshot(AlarmMessage m) {
        int color;
        switch (m.getnAlarmType()) {
            case 200:
                color = 0xFFB35900;
                break;
            case 600:
                color = 0xFF6C3483;
                break;
            case 601:
                color = 0xFF566573;
                break;
            case 602:
                color = 0xFF1F618D;
                break;
            default:
                color = 0xFF922B21;
                break;
        }
        int w = 640;
        int h = 360;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(36);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("ID " + m.getnDevID() + "  alarm " + m.getnAlarmType(), w / 2f, h / 2f - 24, paint);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(m.getLSaveTime()), w / 2f, h / 2f + 36, paint);
        return bitmap;
    }
}
