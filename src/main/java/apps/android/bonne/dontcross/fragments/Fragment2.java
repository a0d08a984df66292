/*
 * Supplies the fragment2 layout as the fragment's view and wires no listeners. Passing false for
 * attachToRoot leaves the fragment machinery to add the view to the container.
 */
package apps.android.bonne.dontcross.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import apps.android.bonne.dontcross.R;

public class Fragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment2, container, false);
    }
}
