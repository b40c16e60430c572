/*
 * Text view that shows white, centred text inside a thin white oval outline. Its size is always a
 * square of 50 times the smaller screen scale. The constructor styles the text and places the view
 * at a given point: it uses setX/setY when the screen is ready and top-left margins otherwise.
 * onLayout overwrites lastLeft and lastTop with the laid-out corner.
 */
package app.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ixvimex.itavli.RTextView;
import com.ixvimex.itavli.myApp;

public class CircleTextView extends RTextView {

    private float lastLeft;
    private float lastTop;

    public CircleTextView(Context context, PointF position) {
        super(context);

        float scale = myApp.getScaleX() > myApp.getScaleY() ? myApp.getScaleY() : myApp.getScaleX();

        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(Color.WHITE);
        // At a scale of 0.8 this is 18, since 18.4 is truncated.
        setTextSize((int) (23 * scale));
        setGravity(Gravity.CENTER);
        setPadding(1, 1, 1, 1);

        if (!myApp.isScreenReady()) {
            // Width and height are still 0 for a view that has not been laid out; onMeasure
            // supplies the real size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    getWidth(),
                    getHeight()
            );
            params.leftMargin = (int) position.x;
            params.topMargin = (int) position.y;
            params.gravity = Gravity.TOP | Gravity.LEFT;
            setLayoutParams(params);
        } else {
            setX(position.x);
            setY(position.y);
        }

        lastLeft = position.x;
        lastTop = position.y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // The oval is drawn before super so the text sits on top.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);

        RectF rect = new RectF();
        // top stays 0 while left is 1, so the oval touches the top edge and is inset 2 from the
        // right and bottom.
        rect.left = 1;
        rect.right = width - 2;
        rect.bottom = height - 2;
        canvas.drawOval(rect, paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        lastLeft = left;
        lastTop = top;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float scale = myApp.getScaleX() > myApp.getScaleY() ? myApp.getScaleY() : myApp.getScaleX();
        // The measure specs are ignored: a scale of 0.8 always gives 40 by 40.
        int dimension = (int) (50f * scale);
        setMeasuredDimension(dimension, dimension);
    }
}
