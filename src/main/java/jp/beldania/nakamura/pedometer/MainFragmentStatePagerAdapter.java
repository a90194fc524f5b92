/*
 * Supplies the main screen's pager with one fragment per record tab. The tab titles come from a
 * string array, and their count sets the number of pages. getItemPosition returns POSITION_NONE,
 * which makes notifyDataSetChanged rebuild every page.
 */
package jp.beldania.nakamura.pedometer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import jp.beldania.nakamura.pedometer.fragment.DailyRecordFragment;
import jp.beldania.nakamura.pedometer.fragment.HourlyRecordFragment;
import jp.beldania.nakamura.pedometer.fragment.MonthlyRecordFragment;

/**
 * The main screen's record pages: hourly, daily and monthly.
 */
public class MainFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final String[] titles;

    public MainFragmentStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // The page count follows this array, so the array and the switch in getItem must stay in
        // step.
        titles = context.getResources().getStringArray(R.array.record_tabs);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 are fixed. Every other position gives a monthly page, so a fourth
        // title would add a second monthly page.
        switch (position) {
            case 0:
                return new HourlyRecordFragment();
            case 1:
                return new DailyRecordFragment();
            default:
                return new MonthlyRecordFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title's index equals the page position.
        return titles[position];
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so MainActivity's resume redraws them in the
     * current theme and units.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
