package apps.android.bonne.dontcross.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Placeholder for a button's missing art: an ImageButton that writes its content description on
 * itself, so the word shows and hides with the button.
 */
public class WordButton extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
