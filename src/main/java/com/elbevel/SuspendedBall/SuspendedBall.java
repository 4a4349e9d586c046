package com.elbevel.SuspendedBall;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Floating ImageView that the user drags around a window. setWindowManager and
 * setWindowManagerParams must be called before the first move or release, because
 * updateViewPosition uses both.
 */
public class SuspendedBall extends ImageView {
    
    private OnClickListener mClickListener;
    private float mTouchX;
    private float mTouchY; //手指触碰悬浮球时Y的坐标或X的坐标
    private float x;
    private float y;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;
    private float mStartX;
    private float mStartY;
    
    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }
    
    public void setWindowManagerParams(WindowManager.LayoutParams windowManagerParams) {
        this.windowManagerParams = windowManagerParams;
    }
    
    public SuspendedBall(Context context) {
        super( context );
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        
        int statusBarHeight = frame.top;//状态栏的高度
        System.out.println( "statusBarHeight:" + statusBarHeight );
        
        //获取相对屏幕的坐标,即以屏幕左上角为原点
        x = event.getRawX();
        // Raw coordinates are measured from the screen. Subtracting the top of the visible frame
        // (the status bar height) puts y in the same space as the layout y of the window.
        y = event.getRawY() - statusBarHeight;
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            //获取相对View的坐标，即以此View左上角为原点
            mTouchX = event.getX();
            mTouchY = event.getY();
            mStartX = x;
            mStartY = y;
            break;
        
        case MotionEvent.ACTION_MOVE:
            updateViewPosition();
            break;
        
        case MotionEvent.ACTION_UP:
            updateViewPosition();
            // A release within 3 pixels of the press point on both axes counts as a tap, so a drag
            // never fires the click listener.
            if (Math.abs( mStartX - x ) < 3 && Math.abs( mStartY - y ) < 3 && mClickListener != null) {
                mClickListener.onClick( this );
            }
            
            mTouchY = 0;
            mTouchX = 0;
            break;
        }
        
        return true;
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept here and not passed to the superclass. onTouchEvent always returns
        // true and fires this listener itself.
        mClickListener = l;
    }
    
    /**
     * 更新位置
     */
    private void updateViewPosition() {
        //更新浮动窗口位置参数
        windowManagerParams.x = Math.max( 0, (int) (x - mTouchX) );
        // The window position is the finger position minus the touch offset inside the view, so
        // the ball stays under the same spot of the finger. For example, a finger at y 500 with
        // mTouchY 40 puts the window top at 460. Math.max stops both values at zero.
        windowManagerParams.y = Math.max( 0, (int) (y - mTouchY) );
        windowManager.updateViewLayout( this, windowManagerParams );//刷新显示
    }
    
    
}
