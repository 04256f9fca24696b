// Small working replacement of the ConvenientBanner library, written for this project from its
// callers: a ViewPager of pages made by Holders, with a row of page dots, that can turn to the next
// page by itself (back to the first after the last).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager fills the banner and a row of dot ImageViews sits at the bottom centre; setPages
 * installs an adapter that builds each page from a new Holder, setPageIndicator and setPages
 * rebuild the dots, and each page change repaints them. startTurning posts turnPage, which reposts
 * itself, is dropped on detach and is posted again on attach. Unlike the library, the pages do not
 * loop: after the last page it jumps back to the first without animation, and a touch does not
 * pause turning.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /** Where the row of page dots sits along the bottom edge. */
    public enum PageIndicatorAlign {
        /**
         * Only this alignment exists in this stub; the library also offers left and centre.
         */
        ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT);

        final int rule;

        PageIndicatorAlign(int rule) {
            this.rule = rule;
        }
    }

    private final ViewPager viewPager;
    private final LinearLayout dots;
    private int[] dotImages;
    private List<T> data = new ArrayList<>();
    private long turningTime;
    private boolean turning;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = data.size();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < count ? next : 0, next < count);
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        dots.setPadding(padding, padding, padding, padding);
        LayoutParams dotsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dotsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dotsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(dots, dotsParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    /**
     * The page dots: pageIndicator[0] for the other pages, pageIndicator[1] for the page shown.
     */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicator) {
        this.dotImages = pageIndicator;
        buildDots();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) dots.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(align.rule);
        dots.setLayoutParams(params);
        return this;
    }

    /** One page per data item; each page's view comes from a new holder of the creator. */
    public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ConvenientBanner.this.data.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = creator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, ConvenientBanner.this.data.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        buildDots();
        return this;
    }

    /** Turns to the next page every turningTime milliseconds while the banner is on screen. */
    public ConvenientBanner<T> startTurning(long turningTime) {
        removeCallbacks(turnPage);
        this.turningTime = turningTime;
        this.turning = true;
        postDelayed(turnPage, turningTime);
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turnPage);
            postDelayed(turnPage, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private void buildDots() {
        dots.removeAllViews();
        if (dotImages == null || dotImages.length < 2) {
            return;
        }
        int margin = Math.round(3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            dots.addView(dot, params);
        }
        updateDots();
    }

    private void updateDots() {
        if (dotImages == null || dotImages.length < 2) {
            return;
        }
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(i == current ? dotImages[1] : dotImages[0]);
        }
    }
}
