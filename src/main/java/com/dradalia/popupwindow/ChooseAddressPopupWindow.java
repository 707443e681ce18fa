/*
 * Builds a three-level province, city and district index from a string array, then drives three
 * side-by-side lists from it: a province tap refills the cities, a city tap refills the districts,
 * and a district tap looks up the postcode and reports it. The adapters share the mCities and
 * mAreas list objects, so each tap edits those lists in place and then notifies the adapter.
 * mProvince and mCity hold the path picked so far, and the district handler reads both. The
 * constructor loads the regions, wires the lists and shows the window, so a listener can only be
 * attached after the window is already on screen.
 */
package com.dradalia.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dradalia.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 三级联动选择地址: a province / city / district picker that shows itself at the bottom of the
 * screen. Picking a district reports province, city, district and its postcode to the
 * ResultListener and closes the window. The regions come from the "regions" array
 * (res/values/regions.xml), one "province|city|district|postcode" line per district.
 */
public class ChooseAddressPopupWindow extends PopupWindow {

    public interface ResultListener {
        void OnResult(String province, String city, String area, String postCode);
    }

    private Context mContext;
    private ResultListener mResultListener;

    /** province -> city -> district -> postcode, in the order of the array. */
    private Map<String, Map<String, Map<String, String>>> mRegions = new LinkedHashMap<>();

    private ListView list_province;
    private ListView list_city;
    private ListView list_area;

    private List<String> mProvinces = new ArrayList<>();
    private List<String> mCities = new ArrayList<>();
    private List<String> mAreas = new ArrayList<>();
    private ArrayAdapter<String> mCityAdapter;
    private ArrayAdapter<String> mAreaAdapter;

    private String mProvince;
    private String mCity;

    /**
     * The window shows itself before returning, so setOnResultListener comes later, and a district
     * picked before it is called is not reported.
     */
    public ChooseAddressPopupWindow(Context context, View view) {
        super(context);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_choose_address, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.colorWhite));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimationFade1);

        loadRegions();
        initView(contentView);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void setOnResultListener(ResultListener resultListener) {
        mResultListener = resultListener;
    }

    /**
     * Within one province or city, repeated names share a single entry, and a repeated district
     * keeps the postcode of its last line.
     */
    private void loadRegions() {
        String[] lines = mContext.getResources().getStringArray(R.array.regions);
        for (String line : lines) {
            // The bar is a regex metacharacter, so it is escaped. split drops trailing empty
            // strings, so "a|b|c|" gives three parts and is skipped by the check below. Fields
            // past the fourth are ignored.
            String[] parts = line.split("\\|");
            if (parts.length < 4) {
                continue;
            }
            Map<String, Map<String, String>> cities = mRegions.get(parts[0]);
            if (cities == null) {
                cities = new LinkedHashMap<>();
                mRegions.put(parts[0], cities);
            }
            Map<String, String> areas = cities.get(parts[1]);
            if (areas == null) {
                areas = new LinkedHashMap<>();
                cities.put(parts[1], areas);
            }
            areas.put(parts[2], parts[3]);
        }
        // The province adapter wraps this same list, so it must be filled before initView runs.
        mProvinces.addAll(mRegions.keySet());
    }

    private void initView(View view) {
        view.findViewById(R.id.tv_address_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        list_province = (ListView) view.findViewById(R.id.list_province);
        list_city = (ListView) view.findViewById(R.id.list_city);
        list_area = (ListView) view.findViewById(R.id.list_area);

        list_province.setAdapter(new ArrayAdapter<>(mContext,
                android.R.layout.simple_list_item_activated_1, mProvinces));
        mCityAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_activated_1, mCities);
        list_city.setAdapter(mCityAdapter);
        mAreaAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_activated_1, mAreas);
        list_area.setAdapter(mAreaAdapter);

        list_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mProvince = mProvinces.get(position);
                // A city from the previous province is cleared so that a later district tap cannot
                // look it up under the new province.
                mCity = null;
                mCities.clear();
                // This get is never null, because mProvinces is copied from mRegions' keys.
                mCities.addAll(mRegions.get(mProvince).keySet());
                mAreas.clear();
                // Rows now hold entries from another province, so any checked city or district row
                // is cleared rather than left pointing at the wrong place.
                list_city.clearChoices();
                list_area.clearChoices();
                mCityAdapter.notifyDataSetChanged();
                mAreaAdapter.notifyDataSetChanged();
            }
        });

        list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCity = mCities.get(position);
                mAreas.clear();
                // The city list is only filled after a province tap, so mProvince is set by the
                // time this runs.
                mAreas.addAll(mRegions.get(mProvince).get(mCity).keySet());
                list_area.clearChoices();
                mAreaAdapter.notifyDataSetChanged();
            }
        });

        list_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String area = mAreas.get(position);
                // For example, the line "a|b|c|d" gives mRegions a -> b -> c -> d, so picking a,
                // then b, then c reports postcode d.
                String postCode = mRegions.get(mProvince).get(mCity).get(area);
                if (mResultListener != null) {
                    mResultListener.OnResult(mProvince, mCity, area, postCode);
                }
                dismiss();
            }
        });
    }
}
