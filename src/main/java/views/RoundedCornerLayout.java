package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

public class RoundedCornerLayout extends FrameLayout {

    private static final float CORNER_RADIUS = 6;
    private float cornerRadius;

    public RoundedCornerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // dp를 px로 변환
        cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS, context.getResources().getDisplayMetrics());

        // clipPath가 안정적으로 적용되도록
        // Layer Type을 LAYER_TYPE_SOFTWARE로 설정합니다.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = canvas.save();

        Path path = new Path();
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());

        // 라운드 처리를 할 경로를 생성합니다.
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);

        // INTERSECT 모드로 경로 바깥 영역을 잘라냅니다.
        canvas.clipPath(path, Region.Op.INTERSECT);
        canvas.clipPath(path);

        // super.dispatchDraw(canvas)를 호출하여 실제 하위 뷰들을 그립니다.
        // 이때 위에서 설정한 clipPath가 적용됩니다.
        super.dispatchDraw(canvas);

        // 변경했던 Canvas 상태를 원래대로 복원합니다.
        canvas.restoreToCount(count);
    }
}
