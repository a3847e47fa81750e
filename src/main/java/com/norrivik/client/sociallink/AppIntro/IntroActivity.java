package com.norrivik.client.sociallink.AppIntro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.norrivik.client.sociallink.Activity.ActivityLogin;
import com.norrivik.client.sociallink.MainActivity;
import com.norrivik.client.sociallink.MyLib.UtilitySharedPreferences;
import com.norrivik.client.sociallink.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the intro pages, then login. A stored user goes straight to the main screen.
 */
public class IntroActivity extends AppCompatActivity {

    private ViewPager screenPager;
    private List<ScreenItem> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UtilitySharedPreferences.getPrefs(this, "user_id") != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_intro);

        mList.add(new ScreenItem("Keep Your Distance", "SocialLink finds the phones near you over Bluetooth.", R.drawable.intro_1));
        mList.add(new ScreenItem("Know Your Contacts", "Close contacts are recorded on your phone with the place they happened.", R.drawable.intro_2));
        mList.add(new ScreenItem("See Your Reports", "Daily, weekly, monthly and yearly reports of your violations.", R.drawable.intro_3));

        screenPager = findViewById(R.id.screen_viewpager);
        screenPager.setAdapter(new IntroViewPagerAdapter(this, mList));

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = screenPager.getCurrentItem();
                if (position < mList.size() - 1) {
                    screenPager.setCurrentItem(position + 1);
                } else {
                    startActivity(new Intent(IntroActivity.this, ActivityLogin.class));
                    finish();
                }
            }
        });
    }
}
