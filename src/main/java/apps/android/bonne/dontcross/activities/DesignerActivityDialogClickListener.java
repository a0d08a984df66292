/*
 * Works like the other designer listener but also binds an AlertDialog and sends each click to
 * onDarkNightDesignClick. The activity therefore gets the dialog it must act on along with the
 * same four buttons, animation and editor. All of these are final and set once in the constructor.
 */
package apps.android.bonne.dontcross.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

public final class DesignerActivityDialogClickListener implements View.OnClickListener {
    public final ImageButton button;
    public final Animation animation;
    public final ImageButton secondButton;
    public final ImageButton thirdButton;
    public final ImageButton fourthButton;
    public final SharedPreferences.Editor editor;
    public final DesignerActivity activity;
    public final AlertDialog dialog;

    public DesignerActivityDialogClickListener(DesignerActivity activity, ImageButton button, Animation animation, ImageButton secondButton, ImageButton thirdButton, ImageButton fourthButton, SharedPreferences.Editor editor, AlertDialog dialog) {
        this.activity = activity;
        this.button = button;
        this.animation = animation;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.editor = editor;
        this.dialog = dialog;

    }

    @Override
    public final void onClick(View view) {
        // The argument order is buttons, animation, editor, dialog, then the clicked view, and it
        // must match the activity method exactly. A reordering of the same-typed ImageButton
        // arguments would compile silently and mix up which button is which.
        activity.onDarkNightDesignClick(button, animation, secondButton, thirdButton, fourthButton, editor, dialog
                , view);
    }
}
