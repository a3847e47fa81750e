/*
 * Shows nearby Bluetooth devices as keywords on a radar-style view, and switches between that view
 * and an enable switch depending on whether Bluetooth is on. The host calls refreshList with the
 * latest device list. The list is copied into the fragment's own list and drawn 200 ms later.
 * BluetoothState decides which of the radar area and the switch is visible, and turning the switch
 * on asks the activity held in MainActivity.activity to enable Bluetooth.
 */
package com.norrivik.client.sociallink.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.norrivik.client.sociallink.MainActivity;
import com.norrivik.client.sociallink.Model.BlueToothList;
import com.norrivik.client.sociallink.R;
import com.norrivik.client.sociallink.RadarView.RandomTextView;

import java.util.ArrayList;

public class NearByDeviceRadarFragment extends Fragment {


    private RandomTextView randomTextView;
    private RelativeLayout rlMain;
    /**
     * This list belongs to the fragment and holds the last list passed to refreshList. The delayed
     * redraw reads this field, so if refreshList is called twice within 200 ms, both redraws show
     * the second list.
     */
    private ArrayList<BlueToothList> blueToothLists=new ArrayList<BlueToothList>();
    private Switch switch_bluetooth_status;

    public NearByDeviceRadarFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_near_by_device_radar, container, false);


        randomTextView = view.findViewById(R.id.random_textview);
        rlMain = view.findViewById(R.id.rlMain);
        switch_bluetooth_status = view.findViewById(R.id.switch_bluetooth_status);

        // Taps on the ripple are accepted but have no effect.
        randomTextView.setOnRippleViewClickListener(new RandomTextView.OnRippleViewClickListener()
        {
            @Override
            public void onRippleViewClicked(View view)
            {
            }
        });

        switch_bluetooth_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on does anything here. When BluetoothState(false) calls
                // setChecked(false), this listener fires with isChecked false and returns without
                // acting.
                if (isChecked) {
                    // The instanceof test skips the call when the static activity is null or of
                    // another type.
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

    public void refreshList(ArrayList<BlueToothList> blueToothArrayList) {
        Log.d("MyTagList2", "myOnKeyDown:2 " + blueToothLists.size());


        blueToothLists.clear();
        blueToothLists.addAll(blueToothArrayList);
        // A Handler built without a looper uses the calling thread's looper, so refreshList must
        // run on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // The view is cleared first so that each redraw shows only the current list, with
                // no keywords left from earlier calls.
                randomTextView.removeAll();
                Log.d("MyTagList2", "ListOfBluetoothDevices: "+blueToothLists.size());
                for(int i=0;i<blueToothLists.size();i++)
                {
                    BlueToothList blueToothList = blueToothLists.get(i);
                    randomTextView.addKeyWord(blueToothList);

                }
                randomTextView.show();
            }
        },200);

    }

    /**
     * With true, the radar area is shown and the switch hidden. With false, the reverse happens
     * and the switch is reset to unchecked so the next tap turns it on. The views are set in
     * onCreateView, so this method must not be called before that.
     */
    public void BluetoothState(Boolean bluetoothEnableStatus) {
        if(bluetoothEnableStatus) {
            rlMain.setVisibility(View.VISIBLE);
            switch_bluetooth_status.setVisibility(View.GONE);
        }
        else {
            rlMain.setVisibility(View.GONE);
            switch_bluetooth_status.setVisibility(View.VISIBLE);
            switch_bluetooth_status.setChecked(false);
        }
    }
}
