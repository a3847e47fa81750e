/*
 * Lists nearby Bluetooth devices in a RecyclerView and switches between that list and a switch for
 * turning Bluetooth on. A host passes the first list through newInstance, later pushes new lists
 * through refreshList and reports the Bluetooth state through BluetoothState; both of those touch
 * views, so they work only after onCreateView has run.
 */
package com.norrivik.client.sociallink.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrivik.client.sociallink.BTArrayAdapter;
import com.norrivik.client.sociallink.MainActivity;
import com.norrivik.client.sociallink.Model.BlueToothList;
import com.norrivik.client.sociallink.R;

import java.util.ArrayList;

public class NearByDeviceListFragment extends Fragment {
    private BTArrayAdapter btArrayAdapter;
    private ProgressBar progress_circular;
    private RecyclerView recyclerView;
    private Switch switch_bluetooth_status;
    private RelativeLayout rlMain;
    private ArrayList<BlueToothList> blueToothLists = new ArrayList<>();

    /**
     * The empty public constructor lets the framework recreate the fragment; the data comes from
     * the arguments bundle instead.
     */
    public NearByDeviceListFragment() {

    }

    /**
     * Stores the list in the arguments under the key "list", which onCreateView reads back;
     * arguments are kept when the fragment is recreated.
     */
    public static NearByDeviceListFragment newInstance(ArrayList<BlueToothList> list) {
        NearByDeviceListFragment fragment = new NearByDeviceListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near_by_device_list, container, false);
        progress_circular = view.findViewById(R.id.progress_circular);
        recyclerView = view.findViewById(R.id.recyclerView);
        // A copy, so that refreshList never empties the caller's list.
        if (getArguments() != null) blueToothLists = new ArrayList<>(getArguments().<BlueToothList>getParcelableArrayList("list"));
        // Without arguments, the adapter starts on an empty list; the adapter shares
        // blueToothLists until refreshList replaces it.
        btArrayAdapter = new BTArrayAdapter(blueToothLists);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(btArrayAdapter);
        rlMain = view.findViewById(R.id.rlMain);
        switch_bluetooth_status = view.findViewById(R.id.switch_bluetooth_status);
        switch_bluetooth_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only turning the switch on does anything, and only while the static
                // MainActivity.activity is a MainActivity; turning it off does nothing.
                if (b) {
                    if (MainActivity.activity instanceof MainActivity) {
                        ((MainActivity) MainActivity.activity).enableBluetooth();
                    }
                }
            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the contents of the fragment's own list in place, then attaches a new adapter over
     * it; lists must not be null. Passing blueToothLists itself would leave it empty, since clear
     * runs before addAll. The spinner is hidden first, so an empty list shows an empty view, not a
     * loading state.
     */
    public void refreshList(ArrayList<BlueToothList> lists) {
        progress_circular.setVisibility(View.GONE);
        Log.d("MyTagList1", "myOnKeyDown:1 " + lists.size());
        blueToothLists.clear();
        blueToothLists.addAll(lists);
        btArrayAdapter = new BTArrayAdapter(blueToothLists);
        recyclerView.setAdapter(btArrayAdapter);
    }

    /**
     * true shows the spinner and the list area and hides the switch until refreshList hides the
     * spinner; false hides the list and shows the switch unchecked, and setChecked(false) reaches
     * the listener with false, so it starts nothing.
     */
    public void BluetoothState(Boolean value) {
        if (value) {
            progress_circular.setVisibility(View.VISIBLE);
            rlMain.setVisibility(View.VISIBLE);
            switch_bluetooth_status.setVisibility(View.GONE);
        } else {
            rlMain.setVisibility(View.GONE);
            switch_bluetooth_status.setVisibility(View.VISIBLE);
            switch_bluetooth_status.setChecked(false);
        }
    }
}
