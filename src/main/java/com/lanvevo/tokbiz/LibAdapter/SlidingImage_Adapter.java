/*
 * Pages through a list of image locations, one image per page, in a ViewPager. Each page inflates
 * its own layout, loads its image with a placeholder, and opens that image when tapped. The
 * inflated RelativeLayout root is both the view added to the pager and the key object that
 * isViewFromObject and destroyItem match against.
 */
package com.lanvevo.tokbiz.LibAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Utility.Functioncall;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {


    /**
     * Replaced by the constructor argument, which may be null. getCount treats null as zero pages.
     */
    ArrayList<String> imagearray = new ArrayList<>();

    Context context;
    LayoutInflater inflater;

    public SlidingImage_Adapter(Context context, ArrayList<String> IMAGES) {
        this.context = context;
        this.imagearray = IMAGES;

    }

    @Override
    public int getCount() {
        if (imagearray != null) {
            return imagearray.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is its own root view, so identity comparison is enough.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Fetched from the context each time a page is built.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);

        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);

        // The nopreview drawable is shown while loading or when the image cannot be loaded.
        Functioncall.PicassoImageView(context, imagearray.get(position), imageView, R.drawable.nopreview);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the page was built, so each page opens its own
                // image.
                Functioncall.openimage(imagearray.get(position), context);
            }
        });

        ((ViewPager) container).addView(imageLayout);

        // Returned as the key later passed back to isViewFromObject and destroyItem.
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

}
