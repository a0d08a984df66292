/*
 * Binds eight menu buttons to one MenuActivity and sends every click to onMenuButtonClick with all
 * eight plus the view that was tapped. This lets one handler method see the whole set, for example
 * to update the other buttons when one is pressed. The fields are final, so the set cannot change
 * after construction.
 */
package apps.android.bonne.dontcross.activities;

import android.view.View;
import android.widget.ImageButton;

public final class MenuActivityClickListener implements View.OnClickListener {
    public final ImageButton firstButton;
    public final ImageButton secondButton;
    public final ImageButton thirdButton;
    public final ImageButton fourthButton;
    public final ImageButton fifthButton;
    public final ImageButton sixthButton;
    public final ImageButton seventhButton;
    public final ImageButton eighthButton;
    public final MenuActivity activity;

    public MenuActivityClickListener(MenuActivity activity, ImageButton firstButton, ImageButton secondButton, ImageButton thirdButton, ImageButton fourthButton, ImageButton fifthButton, ImageButton sixthButton, ImageButton seventhButton, ImageButton eighthButton) {
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;

        this.sixthButton = sixthButton;
        this.seventhButton = seventhButton;
        this.eighthButton = eighthButton;
    }

    @Override
    public final void onClick(View view) {
        // The eight buttons are passed in constructor order, first to eighth, followed by the
        // clicked view. The parameters are all ImageButton, so the compiler cannot catch a swapped
        // position; the order must match the activity method.
        this.activity.onMenuButtonClick(firstButton, secondButton, thirdButton, fourthButton, fifthButton
                , sixthButton, seventhButton, eighthButton, view);
    }
}
