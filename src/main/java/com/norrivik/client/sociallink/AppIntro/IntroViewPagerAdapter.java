/*
 * Supplies the intro pages to a ViewPager, one page per ScreenItem in the list given to the
 * constructor. Each page is inflated from one layout and filled with the title, the description
 * and the image resource of the item at the same position. The pager calls getCount to learn how
 * many pages exist and instantiateItem to build and attach a page. It calls isViewFromObject to
 * match a shown view with the key it got back, and destroyItem to detach the page again.
 */
package com.norrivik.client.sociallink.AppIntro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norrivik.client.sociallink.R;

import java.util.List;

public class IntroViewPagerAdapter extends PagerAdapter {

    Context mContext;
    List<ScreenItem> mListScreen;

    public IntroViewPagerAdapter(Context mContext, List<ScreenItem> mListScreen) {
        this.mContext = mContext;
        this.mListScreen = mListScreen;
    }

    /**
     * This code will handle the setup of the page
     * When viewpager needs to render a new page,
     * instantiateItem should handle the task
     * */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied here; the view is attached to the container by hand below.
        View layoutScreen = LayoutInflater.from(mContext).inflate(R.layout.layout_screen, null);
        ImageView imgSlide = layoutScreen.findViewById(R.id.intro_img);
        TextView title = layoutScreen.findViewById(R.id.intro_title);
        TextView description = layoutScreen.findViewById(R.id.intro_description);
        title.setText(mListScreen.get(position).getTitle());
        description.setText(mListScreen.get(position).getDescription());
        imgSlide.setImageResource(mListScreen.get(position).getScreenImg());

        // The page view itself is returned as the page key, which is why isViewFromObject compares
        // by identity and destroyItem casts the key back to a View.
        container.addView(layoutScreen);
        return layoutScreen;
    }

    /**
     * To handle the number of pages
     * */
    @Override
    public int getCount() {
        return mListScreen.size();
    }

    /**
     * To remove old pages from the viewpager
     * */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
