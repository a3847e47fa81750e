package com.norrivik.client.sociallink.RadarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrivik.client.sociallink.Model.BlueToothList;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shows each added device as a word at a random place in the view.
 */
public class RandomTextView extends FrameLayout {

    private ArrayList<BlueToothList> keyWords = new ArrayList<>();
    private OnRippleViewClickListener onRippleViewClickListener;
    private Random random = new Random();

    public interface OnRippleViewClickListener {
        void onRippleViewClicked(View view);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRippleViewClickListener(OnRippleViewClickListener listener) {
        onRippleViewClickListener = listener;
    }

    public void addKeyWord(BlueToothList blueToothList) {
        keyWords.add(blueToothList);
    }

    public void removeAll() {
        keyWords.clear();
        removeAllViews();
    }

    public void show() {
        removeAllViews();
        for (BlueToothList blueToothList : keyWords) {
            TextView textView = new TextView(getContext());
            textView.setText(blueToothList.getName() != null ? blueToothList.getName() : blueToothList.getAddress());
            textView.setX(random.nextInt(Math.max(1, getWidth() * 3 / 4)));
            textView.setY(random.nextInt(Math.max(1, getHeight() * 9 / 10)));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRippleViewClickListener != null) {
                        onRippleViewClickListener.onRippleViewClicked(view);
                    }
                }
            });
            addView(textView);
        }
    }
}
