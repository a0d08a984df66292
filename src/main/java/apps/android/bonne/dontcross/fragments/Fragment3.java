/*
 * Inflates the fragment3 layout, where a tap on the continue button bounces the button and its
 * caption together and then opens MenuActivity. The screen change waits for the animation's end
 * callback rather than happening on the tap itself. As a result, the user sees the press feedback
 * before the next screen appears.
 */
package apps.android.bonne.dontcross.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apps.android.bonne.dontcross.R;
import apps.android.bonne.dontcross.activities.MenuActivity;

public class Fragment3 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment3, container, false);
        ImageButton btnContinue = view.findViewById(R.id.btnContinue);
        TextView txtContinue = view.findViewById(R.id.txtContinue);

        btnContinue.setOnClickListener(view1 -> {
            // A single Animation instance drives both the button and the caption, so the two
            // bounce in step and share the one listener set below.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
            btnContinue.startAnimation(animation);
            txtContinue.startAnimation(animation);
            // The listener is set after startAnimation, but the animation only runs on later
            // frames, so the end callback is still delivered.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // getContext() is read when the animation ends rather than at tap time. The
                    // intent targets MenuActivity directly.
                    Intent intent = new Intent(getContext(), MenuActivity.class);
                    startActivity(intent);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        });
        return view;
    }
}
