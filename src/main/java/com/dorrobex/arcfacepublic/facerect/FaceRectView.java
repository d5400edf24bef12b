package com.dorrobex.arcfacepublic.facerect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.arcsoft.face.LivenessInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Overlay that draws the face rectangles over the camera preview. Filled from the detect thread,
 * so the list is thread-safe and redraws are posted.
 */
public class FaceRectView extends View {
    private final CopyOnWriteArrayList<DrawInfo> drawInfoList = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint();

    public FaceRectView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setTextSize(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawInfo drawInfo : drawInfoList) {
            // Green for a live face, red for not alive, yellow while unknown.
            int color = drawInfo.getLiveness() == LivenessInfo.ALIVE ? Color.GREEN
                    : drawInfo.getLiveness() == LivenessInfo.NOT_ALIVE ? Color.RED : Color.YELLOW;
            paint.setColor(color);
            canvas.drawRect(drawInfo.getRect(), paint);
            String text = (drawInfo.getSex() == 0 ? "MALE" : drawInfo.getSex() == 1 ? "FEMALE" : "UNKNOWN")
                    + "," + drawInfo.getAge();
            canvas.drawText(text, drawInfo.getRect().left, drawInfo.getRect().top - 10, paint);
        }
    }

    public void clearFaceInfo() {
        drawInfoList.clear();
        postInvalidate();
    }

    public void addFaceInfo(List<DrawInfo> faceInfoList) {
        drawInfoList.addAll(faceInfoList);
        postInvalidate();
    }
}
