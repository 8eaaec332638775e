/*
 * Draws a line chart from a list of Data values. Each setter stores a setting and triggers a
 * redraw, plus a new measure when the width depends on it. onMeasure asks for enough width for
 * every point and a default height of 200 dp. onDraw paints the ruler and grid, the X labels, the
 * line and then the points.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of whole-number values given in hundredths (1234 is drawn and labelled as 12.34).
 * The Y ruler has ten steps of rulerYSpace; points are stepSpace dp apart along X and labelled
 * 1, 2, 3... The line is straight or a smooth curve, with an optional grid behind it.
 */
public class LineChartView extends View {
    private static final int RULER_STEPS = 10;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drops trailing zeros, so after the division by 100 a value of 100 prints as "1" and 250 as
     * "2.5".
     */
    private final DecimalFormat format = new DecimalFormat("0.##");
    private final float density;
    private List<Data> data = new ArrayList<>();
    private int rulerYSpace = 100;
    private int stepSpace = 30;
    private boolean bezierLine;
    private boolean showTable;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(0xFF398DEE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setColor(0xFF398DEE);
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(10 * density);
        tablePaint.setColor(0xFFE5E5E5);
        tablePaint.setStrokeWidth(1);
    }

    public static class Data {
        private final int value;

        public Data(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void setData(List<Data> data) {
        // A null list becomes an empty one. A given list is kept by reference, so later changes to
        // it show on the next layout and draw.
        this.data = data == null ? new ArrayList<Data>() : data;
        requestLayout();
        invalidate();
    }

    /**
     * Value of one ruler step; 0 or less is taken as 1.
     */
    public void setRulerYSpace(int rulerYSpace) {
        this.rulerYSpace = Math.max(1, rulerYSpace);
        invalidate();
    }

    /**
     * Distance between two points, in dp.
     */
    public void setStepSpace(int stepSpace) {
        this.stepSpace = stepSpace;
        requestLayout();
        invalidate();
    }

    public void setBezierLine(boolean bezierLine) {
        this.bezierLine = bezierLine;
        invalidate();
    }

    public void setShowTable(boolean showTable) {
        this.showTable = showTable;
        invalidate();
    }

    private float left() {
        // A fixed 40 dp strip on the left holds the Y labels; onMeasure and onDraw both use it.
        return 40 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width covers the left strip plus one step before each point and one after the last:
        // at density 2 with 5 points and stepSpace 30, 80 + 6 × 60 = 440 px.
        int desired = (int) (left() + (data.size() + 1) * stepSpace * density);
        setMeasuredDimension(resolveSize(Math.max(desired, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize((int) (200 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = left();
        float top = 10 * density;
        float bottom = getHeight() - 20 * density;
        float step = stepSpace * density;
        // The value at the top of the ruler: with rulerYSpace 100, max is 1000, which is labelled
        // 10.
        float max = (float) rulerYSpace * RULER_STEPS;

        for (int i = 0; i <= RULER_STEPS; i++) {
            float y = bottom - (bottom - top) * i / RULER_STEPS;
            // The label for step i is rulerYSpace × i in hundredths, so with rulerYSpace 100 the
            // labels run 0, 1, … 10.
            canvas.drawText(format.format(rulerYSpace * i / 100.0), 4 * density, y + 4 * density, textPaint);
            // The baseline at i == 0 is always drawn; the other horizontal lines are drawn only
            // with the grid on.
            if (showTable || i == 0) {
                canvas.drawLine(left, y, getWidth(), y, tablePaint);
            }
        }
        canvas.drawLine(left, top, left, bottom, tablePaint);

        Path path = new Path();
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < data.size(); i++) {
            float x = left + step * (i + 1);
            // Values above max are held at the top line; with max 1000, a value of 500 sits
            // halfway between bottom and top.
            float y = bottom - (bottom - top) * Math.min(1f, data.get(i).getValue() / max);
            String label = String.valueOf(i + 1);
            canvas.drawText(label, x - textPaint.measureText(label) / 2, getHeight() - 5 * density, textPaint);
            if (showTable) {
                canvas.drawLine(x, top, x, bottom, tablePaint);
            }
            if (i == 0) {
                path.moveTo(x, y);
            } else if (bezierLine) {
                float midX = (lastX + x) / 2;
                // Both control points sit at the midpoint in X, at the previous and the current
                // height, so the curve leaves and reaches each point level.
                path.cubicTo(midX, lastY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
        }
        canvas.drawPath(path, linePaint);
        // Points are drawn in a second pass so they sit on top of the whole line.
        for (int i = 0; i < data.size(); i++) {
            float x = left + step * (i + 1);
            float y = bottom - (bottom - top) * Math.min(1f, data.get(i).getValue() / max);
            canvas.drawCircle(x, y, 3 * density, pointPaint);
        }
    }
}
