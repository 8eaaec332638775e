/*
 * Draws a horizontally scrollable bar chart. Each value becomes a vertical stroke scaled against
 * the largest value, with its rounded number above it and an icon and description below the
 * baseline; a cup bitmap marks the three largest nonzero values. The setData methods fill the
 * parallel lists mDatas and mDescription, then setDataLineWidth derives the bar stroke width and
 * scroll limit from the measured width before a redraw. Touches go through a GestureDetector whose
 * BarGesture scrolls between 0 and mMaxScrollx, reports the ends to DragInerfaces, and maps single
 * taps to fixed code strings sent to the click listener.
 */
package com.mivoria.z1.devicelog.BarChart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mivoria.z1.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarChart extends LBaseView {

    /**
     * Bar values; onDraw reads mDescription at the same index for each entry, so the description
     * list must be at least as long as this one.
     */
    protected List<Double> mDatas = new ArrayList<>();
    protected List<String> mDescription;
    protected int defaultLineColor = Color.argb(255, 108, 195, 11);
    protected int defaultBorderColor = Color.argb(255, 217, 217, 217);
    /**
     * Divisor for bar heights, replaced by the list's maximum in onDraw before any bar is drawn.
     */
    private Double maxData = 100d;
    protected Paint mDataLinePaint;
    protected Paint mPaint;
    protected Paint mBorderLinePaint;
    private int mHeight;
    private int mWidth;
    protected Paint mTextPaint;
    protected int descriptionTextSize;
    protected int dataTextSize;
    protected int descriptionColor ;
    protected int dataColor ;
    /**
     * Largest scroll offset: the width of all bar slots minus one screen. With a width of 600, 6
     * slots shown and 10 bars it is 100 * 10 - 600 = 400, and it goes negative when there are
     * fewer bars than slots.
     */
    private int mMaxScrollx;
    private GestureDetector detector;
    private DragInerfaces dragInerfaces;
    /**
     * Slot width per bar, computed with integer division before being stored, so a width of 650
     * over 6 slots gives 108.
     */
    private float perBarW ;
    private int mShowNumber; // 显示数目
    private OnBarChartClickListener onBarChartClick;
    /**
     * Indices of the largest, second and third values, filled by getCupPosition and matched
     * against the bar index in onDraw.
     */
    private int position1;
    private int position2;
    private int position3;

    public BarChart(Context context) {
        super(context);
        init(context, null);
    }


    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The defaults are 6 visible bars and a text size of 20.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.barCharts);
        defaultBorderColor = typedArray.getColor(R.styleable.barCharts_borderColor, defaultBorderColor);
        descriptionTextSize= (int) typedArray.getDimension(R.styleable.barCharts_descriptionTextSize, 20);
        dataTextSize= (int) typedArray.getDimension(R.styleable.barCharts_dataTextSize, 20);
        descriptionColor = typedArray.getColor(R.styleable.barCharts_descriptionColor,Color.GRAY);
        dataColor = typedArray.getColor(R.styleable.barCharts_dataColor,Color.GRAY);
        mShowNumber = typedArray.getInteger(R.styleable.barCharts_showNumber, 6);

        canClickAnimation = typedArray.getBoolean(R.styleable.barCharts_canClickAnimation, false);
        typedArray.recycle();
        detector = new GestureDetector(context, new BarGesture());
        mDescription=new ArrayList<>();
        mDataLinePaint = new Paint();
        mDataLinePaint.setAntiAlias(true);
        mDataLinePaint.setColor(defaultLineColor);
        mDataLinePaint.setStyle(Paint.Style.STROKE);
        mBorderLinePaint = new Paint();
        mBorderLinePaint.setColor(defaultBorderColor);
        mBorderLinePaint.setStyle(Paint.Style.STROKE);
        mBorderLinePaint.setStrokeWidth(dp2px(1));
        mBorderLinePaint.setAntiAlias(true);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(descriptionTextSize);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
    }

    /**
     * Padding values set through the setters; they only take effect on the next draw because the
     * setters do not invalidate.
     */
    private int mLeftPadding;
    private int mTopPadding;
    private int mBottomPadding;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Recomputed here because data may arrive before the view has a size; the method does
        // nothing while the list is empty.
        setDataLineWidth();
    }

    private void setDataLineWidth() {
        if (mDatas.size() > 0) {
            // The stroke is half a slot wide and centred in its slot, so width 600 with 6 slots
            // gives 50 px bars in 100 px slots. mMaxScrollx divides before multiplying, so the
            // slot width is truncated first.
            mDataLinePaint.setStrokeWidth(mWidth / (2 * mShowNumber)) ;
            mMaxScrollx= mWidth / mShowNumber * mDatas.size() - mWidth;
        }
    }


    private int startX=0; //新添加数据的开始位置
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        perBarW=mWidth/mShowNumber;
        // Moves the origin to the baseline, so bars are drawn toward negative y and labels and
        // icons toward positive y.
        canvas.translate(0, mHeight-mBottomPadding);
        // The loop below needs the max and the cup positions; the guard matters because
        // Collections.max and get(0) throw on an empty list.
        if (!mDatas.isEmpty()) {
            setMaxData();  //确定最大值
            getCupPosition();
        }
        // The baseline spans the whole scrollable content, not just the visible screen.
        canvas.drawLine(0,0,mMaxScrollx+mWidth,0,mBorderLinePaint);

        Bitmap cup1= BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_first);
        Bitmap cup2= BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_second);
        Bitmap cup3= BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_third);
        // w holds the cup bitmap's height and h its width; cups are centred with h and lifted by
        // w.
        int w = cup1.getHeight();
        int h = cup1.getWidth();
         for (int i = 0; i < mDatas.size(); i++) {
            // The label shows the value multiplied by scale when scale is below 1, and the value
            // itself otherwise, rounded to a whole number: 37.6 shows 38, or 19 when scale is 0.5.
            long data=Math.round(scale<1?(Math.round(mDatas.get(i) * scale)):mDatas.get(i));//保留整数，进行四舍五入
            Bitmap bitmap;
            // Each index picks a fixed bar colour and icon. Past index 7 the paint keeps the
            // colour set for the previous bar, and the light icon is used.
            switch (i){
                case 0:
                    mDataLinePaint.setColor(0xff6cc30b );
                    bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_chazuo);
                    break;
                case 1:
                    mDataLinePaint.setColor(0xff06c6ba );
                    bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_fs);
                    break;
                case 2:
                    mDataLinePaint.setColor(0xff4a90e2 );
                    bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_tv);
                    break;
                case 3:
                    mDataLinePaint.setColor(0xff6cc30b );
                    bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_kt);
                    break;
                case 4:
                    mDataLinePaint.setColor(0xffe995b9 );
                    bitmap=BitmapFactory.decodeResource(getResources(),   R.drawable.icon_log_light);
                    break;
                case 5:
                    mDataLinePaint.setColor(0xff06c6ba );
                    bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_clean);
                    break;
                case 6:
                    mDataLinePaint.setColor(0xfff5a623 );
                    bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_curtains);
                    break;
                case 7:
                    mDataLinePaint.setColor(0xffd026d7 );
                    bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_music);
                    break;
                default:
                    bitmap=BitmapFactory.decodeResource(getResources(),   R.drawable.icon_log_light);
            }

            // Centre of slot i: with 100 px slots, bar 2 sits at 250.
            float lineCenterX=perBarW*(i+0.5f);
            // Height is the drawable height (view height minus top and bottom padding) times value
            // over maximum, negated to point up. With 300 px available, a max of 80 and a value of
            // 40, the result is -150, so the largest bar reaches the top padding.
            float lineEndy=-(float) ((mHeight-mTopPadding-mBottomPadding)/maxData*mDatas.get(i));
            canvas.drawLine(lineCenterX, 0, lineCenterX, lineEndy * scale, mDataLinePaint);
                mTextPaint.setTextSize(dataTextSize);
                mTextPaint.setColor(dataColor);
                String  dataString = String.valueOf(data);
                // Centres the number on the bar and puts its baseline 2 px above the scaled bar
                // top.
                canvas.drawText(dataString, lineCenterX - mTextPaint.measureText(dataString) / 2,
                        lineEndy*scale-2,mTextPaint);
                // Cups sit above the number, one text size plus one cup height above the bar top,
                // and are skipped for zero values.
                if  (i == position1 && mDatas.get(i) !=0){
                    canvas.drawBitmap(cup1,lineCenterX-h/2,scale * lineEndy - dataTextSize - w,mTextPaint);
                }
                if  (i == position2&& mDatas.get(i) !=0){
                    canvas.drawBitmap(cup2,lineCenterX-h/2,scale * lineEndy - dataTextSize - w,mTextPaint);
                }
                if  (i == position3&& mDatas.get(i) !=0){
                    canvas.drawBitmap(cup3,lineCenterX-h/2,lineEndy*scale-dataTextSize-w,mTextPaint);
                }

            // The description's baseline is one text size below the axis, and the icon's top edge
            // sits on the axis.
            mTextPaint.setTextSize(descriptionTextSize);
            mTextPaint.setColor(descriptionColor);
            canvas.drawText(mDescription.get(i), lineCenterX - mTextPaint.measureText(mDescription.get(i)) / 2,
                    descriptionTextSize, mTextPaint);
            canvas.drawBitmap(bitmap,lineCenterX - bitmap.getWidth()/2,0,mPaint);

        }

    }
    /**
     * Starts the inherited animator only when the canClickAnimation attribute was set; otherwise
     * nothing happens.
     */
    public void startCliclkAnimation(){
        if(canClickAnimation){

            animator.start();
        }
    }
     public void setDragInerfaces(DragInerfaces dragInerfaces) {
        this.dragInerfaces = dragInerfaces;
    }

    public void setBootomDrawPadding(int bottomPadding){
        this.mBottomPadding = bottomPadding;
    }
    public void setLeftDrawPadding(int leftPadding){
        this.mLeftPadding=leftPadding;
    }
    public void setTopDrawPadding(int topPadding){
        this.mTopPadding=topPadding;
    }

    /**
     * Boxed Double values are compared by natural order.
     */
    private void setMaxData() {
        if (mDatas!=null){
            maxData = Collections.max(mDatas);
        }
    }

    /**
     * Three passes pick the indices of the three largest values. Strict greater-than keeps the
     * first index on ties, and each later pass is seeded with the lowest index not already chosen.
     * For [5, 9, 9, 2], position1 is 1, position2 is 2 (the second 9) and position3 is 0. With
     * fewer than three values the seeds point past the end of the list, so onDraw never matches
     * them.
     */
    private void getCupPosition() {
        double max1 = mDatas.get(0);
        double max2 = Double.NEGATIVE_INFINITY;
        double max3 = Double.NEGATIVE_INFINITY;
        position1 = 0;
        //从第2个元素开始，依次比较大小，找出最大值的位置
        for (int i = 1; i < mDatas.size(); i++) {
            if (mDatas.get(i) > max1) {
                max1 = mDatas.get(i);
                position1 = i;
            }
        }

        if (position1 == 0) {
            position2 =1;
        }else {
            position2 =0;
        }

        // max2 starts at negative infinity, so the first index other than position1 always
        // replaces the seed.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i) > max2) {
                if (i != position1){
                    max2 = mDatas.get(i);
                    position2 =i;
                }
            }
        }
        if (position1 == 0 || position2 == 0){
            if (position1 == 1 || position2 == 1){
                position3 =2;
            }else {
                position3 =1;
            }
        }else {
            position3 =0;
        }

        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i) > max3) {
                if  (i != position1 && i != position2){
                    max3 = mDatas.get(i);
                    position3 =i;
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so the detector claims the gesture on ACTION_DOWN and this view
        // keeps receiving the move and up events.
        if (detector.onTouchEvent(event)) {
            return detector.onTouchEvent(event);
        }
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            endGesture(event);
        }
        return false;
    }

    //左右滑动
    private class BarGesture extends GestureDetector.SimpleOnGestureListener {
        /**
         * Scroll offset read at the start of the previous onScroll; onScroll compares against it
         * to tell direction, and onSingleTapUp adds it to the tap position.
         */
        private int preScrollX=0; //保留的前一次滑动的距离，用来判断左右
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, which increases scrollX;
            // minScrollX is the most negative step that still keeps scrollX at or above 0. The
            // right limit is tested before moving, so one event can carry scrollX past
            // mMaxScrollx. After that, further leftward drags stop, and onEnd fires while scrollX
            // still grew since the previous event.
            int currentScroll=getScrollX();
            int minScrollX=-currentScroll;
            //已滑过最大距离且继续向左滑动时
            if(currentScroll>mMaxScrollx&&distanceX>0){
                if (dragInerfaces != null&&currentScroll-preScrollX>0) {//判断为向左刮倒最后
                    dragInerfaces.onEnd();
                }
                scrollBy(0,0);
            }else {
                // Clamps a rightward drag at the left edge: at scrollX 30, a step of -50 becomes
                // -30 and lands on 0. onStart is skipped when already at 0.
                if(distanceX<minScrollX){//第一页
                    if (dragInerfaces != null&&minScrollX!=0) {
                        dragInerfaces.onStart();
                    }
                    distanceX=minScrollX;
                }
                scrollBy((int) distanceX, 0);
            }

            preScrollX = currentScroll;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();

 Log.i("onSingleTapUp","BarGesture onSingleTapUp()"+x+"==="+y+"==="+mWidth);

            x = x + preScrollX;

            // Tap bands are one seventh of the width wide. With width 700 and no scroll, a tap at
            // x 250 falls in the third band, which sends "004". Taps exactly on a band boundary or
            // past eight bands send nothing.
            int scan = mWidth/7;

            if(x < scan){
                onBarChartClick.onBarChartClick("010");
            }else if(scan < x && x < scan*2){
                onBarChartClick.onBarChartClick("003");
            }else if(scan*2 < x && x < scan*3){
                onBarChartClick.onBarChartClick("004");
            }else if(scan*3 < x && x < scan*4){
                onBarChartClick.onBarChartClick("001");
            }else if(scan*4 < x && x < scan*5){
                onBarChartClick.onBarChartClick("008");
            }else if(scan*5 < x && x < scan*6){
                onBarChartClick.onBarChartClick("005");
            }else if(scan*6 < x && x < scan*7){
                onBarChartClick.onBarChartClick("009");
            }else if(scan*7 < x && x < scan*8){
                onBarChartClick.onBarChartClick("017");
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
    private void endGesture(MotionEvent event) {

    }

    /**
     * Values are copied into this view's own list, but the description list is kept by reference,
     * so later add calls change the caller's list. Without animation, scale is reset to 1 before
     * the redraw.
     */
    public void setDatas(List<Double> mData, List<String> mDescription,boolean isAnimator) {
        this.mDatas.clear();
        mDatas.addAll(mData);
        this.mDescription=mDescription;
        setDataLineWidth();
        if(isAnimator){
            animator.start();
        }else{

            scale=1;
            postInvalidate();
        }

    }
    /**
     * Appends at the right end and redraws at full scale; the scroll position is unchanged.
     */
    public  void addEndMoreData(List<Double> datas,List<String> descriptions){
         mDatas.addAll(datas);
             mDescription.addAll(descriptions);
        setDataLineWidth();
        scale=1;
        postInvalidate();
    }
    /**
     * Prepends by appending the current contents to the caller's lists and copying the result
     * back, so both argument lists are modified. startX becomes the slot width times the new total
     * count.
     */
    public void addStartMoreData(List<Double> datas,List<String> descriptions){
         datas.addAll(mDatas);
        descriptions.addAll(mDescription);
         mDatas.clear();
        mDatas.addAll(datas);
        mDescription.clear();
        mDescription.addAll(descriptions);
        startX=(mWidth/mShowNumber)*datas.size();
        setDataLineWidth();

        postInvalidate();
    }

    public void setOnBarChartClick(OnBarChartClickListener onBarChartClick) {
        this.onBarChartClick = onBarChartClick;
    }
}
