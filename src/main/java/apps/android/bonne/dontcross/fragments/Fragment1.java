/*
 * Inflates the fragment1 layout and makes its message button play the bounce animation on each
 * tap. Nothing else happens on the tap.
 */
package apps.android.bonne.dontcross.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import apps.android.bonne.dontcross.R;

public class Fragment1 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment1, container, false);
        ImageButton btnMessage = view.findViewById(R.id.btnMessage);
        btnMessage.setOnClickListener(view1 -> {
            // AnimationUtils.loadAnimation builds a new Animation on each call, so every tap
            // starts a fresh bounce from its beginning.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
            btnMessage.startAnimation(animation);
        });


        return view;
    }

}
