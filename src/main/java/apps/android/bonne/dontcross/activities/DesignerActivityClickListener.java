/*
 * Passes each click on its view to the designer activity's onNaturalDesignClick, together with a
 * fixed group of four buttons, an animation and a preferences editor. The group is bound once in
 * the constructor, so one listener instance always reports the same group, and the clicked view is
 * added last.
 */
package apps.android.bonne.dontcross.activities;

import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

public final class DesignerActivityClickListener implements View.OnClickListener {
    public final ImageButton button;
    public final Animation animation;
    public final ImageButton secondButton;
    public final ImageButton thirdButton;
    public final ImageButton fourthButton;
    public final SharedPreferences.Editor editor;
    public final DesignerActivity activity;

    public DesignerActivityClickListener(DesignerActivity activity, ImageButton button, Animation animation, ImageButton secondButton, ImageButton thirdButton, ImageButton fourthButton, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.button = button;
        this.animation = animation;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.editor = editor;
    }
    @Override
    public final void onClick(View view) {
        // The activity receives both the captured group and the view that fired. The four
        // ImageButton parameters share one type, so swapping them here would still compile but
        // would hand the activity the wrong buttons.
        activity.onNaturalDesignClick(button, animation, secondButton, thirdButton, fourthButton, editor,
                view);
    }
}
