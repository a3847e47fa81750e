/*
 * Shows a fixed screen by inflating fragment_e_pass against the host container without attaching
 * it (false), since the fragment manager adds the returned view.
 */
package com.norrivik.client.sociallink.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norrivik.client.sociallink.R;

public class EPassFragment extends Fragment {


    public EPassFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_e_pass, container, false);
    }

}
