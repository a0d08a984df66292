/*
 * A plain SurfaceView subclass with only the constructor used when it is inflated from an XML
 * layout.
 */
package apps.android.bonne.dontcross.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SplashView extends SurfaceView {
    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
