/*
 * Shows book lists for the same nine management subjects as swipeable tabs, with the same pager
 * setup as the case-study screen. Each tab is a VideoListFragment given a Bundle with only a data
 * URL and a tabTitle, so no user details are passed. Fragments are added to the adapter in tab
 * order, and the TabLayout takes its labels from the adapter. The refresh menu item is left
 * unconsumed by the activity.
 */
package com.renlania;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ShowManagementBooksActivity extends AppCompatActivity {

    /**
     * Parallel lists of fragments and titles, where index i belongs to tab i. addFragment appends
     * to both together, so their lengths always match.
     */
    final class BooksPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        BooksPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Hands back the stored instance for a pager position from 0 to getCount() - 1; an
            // index outside that range throws from the list.
            return fragments.get(position);
        }

        final void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public final int getCount() {
            // Equals the number of addFragment calls made before setAdapter.
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Source of the tab labels once TabLayout.setupWithViewPager runs.
            return titles.get(position);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showmanagementbooks);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Up to three pages on each side of the current one stay alive, so nearby tabs are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
        BooksPagerAdapter adapter = new BooksPagerAdapter(getSupportFragmentManager());

        //<editor-fold defaultstate="collapsed" desc="Bundles">
        Bundle bundle1 = new Bundle();
        // Each Bundle holds only "url" and "tabTitle". The tabTitle repeats the adapter title for
        // the same tab, so a rename must touch both.
        Bundle bundle2 = new Bundle();
        Bundle bundle3 = new Bundle();
        Bundle bundle4 = new Bundle();
        Bundle bundle5 = new Bundle();
        Bundle bundle6 = new Bundle();
        Bundle bundle7 = new Bundle();
        Bundle bundle8 = new Bundle();
        Bundle bundle9 = new Bundle();

        bundle1.putString("url", "http://content.example/get-booksdata-mSocialEthical.php");
        bundle1.putString("tabTitle", "Ethics and Social Responsibilities");

        bundle2.putString("url", "http://content.example/get-booksdata-mMarketing.php");
        bundle2.putString("tabTitle", "Marketing");

        bundle3.putString("url", "http://content.example/get-booksdata-mStrategicManagement.php");
        bundle3.putString("tabTitle", "Strategic Management");

        bundle4.putString("url", "http://content.example/get-booksdata-mEconomicsPolitics.php");
        bundle4.putString("tabTitle", "Economics, Politics & Business");

        bundle5.putString("url", "http://content.example/get-booksdata-mFinanceAccounting.php");
        bundle5.putString("tabTitle", "Finance and Accounting");

        bundle6.putString("url", "http://content.example/get-booksdata-mHumanResource.php");
        bundle6.putString("tabTitle", "Human Resource");

        bundle7.putString("url", "http://content.example/get-booksdata-mKnowledgeCommunication.php");
        bundle7.putString("tabTitle", "Knowledge, Information & Communication");

        bundle8.putString("url", "http://content.example/get-booksdata-mProductionOpManagement.php");
        bundle8.putString("tabTitle", "Production & Operations Management");

        bundle9.putString("url", "http://content.example/get-booksdata-mEntrepreneurship.php");
        bundle9.putString("tabTitle", "Entrepreneurship");
        //</editor-fold>

        final VideoListFragment socialethical = new VideoListFragment();
        final VideoListFragment marketing = new VideoListFragment();
        final VideoListFragment strategicman = new VideoListFragment();
        final VideoListFragment economicspolitics = new VideoListFragment();
        final VideoListFragment finaceaccounting = new VideoListFragment();
        final VideoListFragment humanresource = new VideoListFragment();
        final VideoListFragment knowledgecommunication = new VideoListFragment();
        final VideoListFragment productionop = new VideoListFragment();
        final VideoListFragment entrepreneurs = new VideoListFragment();

        // Arguments are attached before the pager adds the fragments to the fragment manager,
        // since setArguments is refused on an already active fragment.
        socialethical.setArguments(bundle1);
        marketing.setArguments(bundle2);
        strategicman.setArguments(bundle3);
        economicspolitics.setArguments(bundle4);
        finaceaccounting.setArguments(bundle5);
        humanresource.setArguments(bundle6);
        knowledgecommunication.setArguments(bundle7);
        productionop.setArguments(bundle8);
        entrepreneurs.setArguments(bundle9);

        // Call order is tab order, from Ethics at position 0 to Entrepreneurship at position 8.
        adapter.addFragment(socialethical, "Ethics and Social Responsibilities");
        adapter.addFragment(marketing, "Marketing");
        adapter.addFragment(strategicman, "Strategic Management");
        adapter.addFragment(economicspolitics, "Economics, Politics & Business");
        adapter.addFragment(finaceaccounting, "Finance and Accounting");
        adapter.addFragment(humanresource, "Human Resource");
        adapter.addFragment(knowledgecommunication, "Knowledge, Information & Communication");
        adapter.addFragment(productionop, "Production & Operations Management");
        adapter.addFragment(entrepreneurs, "Entrepreneurship");
        // Set only after all addFragment calls, so the pager sees the full count on its first
        // layout.
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before the getSupportActionBar call below, which then returns this toolbar's
        // action bar for the Up arrow.
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_showprojects, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh yields false without calling the base class, because && stops at the first
        // false. Any other item returns whatever the base class returns.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        return id != R.id.action_refresh && super.onOptionsItemSelected(item);
    }
}
