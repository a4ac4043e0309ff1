package com.lanvevo.tokbiz.Adapter;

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

/**
 * One ViewPager page per image URL. instantiateItem adds each page to the pager, and destroyItem
 * removes that same page.
 */
public class PostMultiImageAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> imagearray = new ArrayList<String>();
    LayoutInflater inflater;

    public PostMultiImageAdapter(Context context, ArrayList<String> imagearray) {
        this.context = context;
        this.imagearray = imagearray;

    }


    @Override
    public int getCount() {
        return imagearray == null ? 0 : imagearray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as the key, so a match is by identity.
        // The cast assumes the page root is a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        /*
		 * slidingmultiimages_layout.xml is the layout of a single page
		 * shown in the ViewPager*/


        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with attachToRoot false so that the addView call below attaches the page
        // exactly once.
        View imageLayout = inflater.inflate(R.layout.slidingmultiimages_layout, container,
                false);
        //ImageView for the image
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

        //Load the image URL into the ImageView with a placeholder
        Functioncall.PicassoImageView(context,
                imagearray.get(position),
                imageView,
                R.drawable.nopreview);


        //For navigate to the Open image view when image click in ViewPager
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is captured as final, so a tap opens the URL that was at that index
                // when the page was built.
                Functioncall.openimage(imagearray.get(position), context);
            }
        });

        //Here we add the page to the ViewPager
        ((ViewPager) container).addView(imageLayout);

        return imageLayout;
    }

    /**
     * Removes the page that instantiateItem returned for this position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

}
