/*
 * Shows a fixed products screen inflated from fragment_products, with no state or behaviour of its
 * own.
 */
package com.norrivik.client.sociallink.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norrivik.client.sociallink.R;

public class ProductsFragment extends Fragment {

    public ProductsFragment() {
        // Required empty public constructor
    }


    /**
     * The view is inflated with attachToRoot false because the fragment manager attaches it to the
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_products, container, false);
    }


}
