// Stand-in for the small kotlincodes.com.viewpagerkotlin ViewPagerAdapter module (not served by any
// registry): its nested MyFragmentPagerAdapter, a FragmentPagerAdapter over a growing list of pages.
package kotlincodes.com.viewpagerkotlin;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter {

    /**
     * Pages are the fragments added with addFragment, in the order they were added, each with its
     * title.
     */
    public static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public MyFragmentPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
