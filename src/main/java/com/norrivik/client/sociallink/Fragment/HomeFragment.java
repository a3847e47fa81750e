/*
 * Shows the fixed fragment_prevention layout with no data or state; onCreateView inflates it
 * without attaching it, leaving that to the fragment manager.
 */
package com.norrivik.client.sociallink.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norrivik.client.sociallink.R;

public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prevention, container, false);
    }
}
