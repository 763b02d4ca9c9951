/*
 * Top page of the hometown picker, shown as a RecyclerView. Fixed header rows come first: search
 * entry, certification area, current location, divider and selected region. One row per top-level
 * region held by the hosting EditHometownActivity follows, then a closing divider. The adapter
 * reads the regions and the selected country from that activity on every count and bind, and
 * refresh rebinds all rows after that list changes. Between onStart and onStop the adapter takes
 * one location update. Tapping the location row finishes the activity with that place, and tapping
 * the selected-region row opens its subregions or selects it.
 */
package com.eldavik.im.function.info.hometown;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TintContextWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.eldavik.im.R;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.support.LocationProvider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择家乡归属, 默认Item列表(地区搜索|地址栏|常用地区列表)
 */
public final class RegionTopFragment extends RegionListFragment {

    /**
     * Created in onViewCreated; onStart, onStop and refresh use it, so they depend on the view
     * having been created.
     */
    private HometownAdapter adapter;

    public RegionTopFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new HometownAdapter(getActivity());
        adapter.setCityClickListener(cityClickListener);
        adapter.setRegionClickListener(regionClickListener);
        adapter.setExpandListener(expandListener);

        setRecyclerAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started. The adapter also unregisters itself after its first
        // callback.
        LocationProvider.getInstance(getContext()).addListener(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocationProvider.getInstance(getContext()).removeListener(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity returns null while the fragment is detached; the cast relies on the host
        // being an EditHometownActivity.
        if (getActivity() != null) {
            ((EditHometownActivity) getActivity()).showRightIconUnlessCriteria();
        }
    }

    void refresh() {
        // Rebinds every row, and the region row count is re-read from the activity's current list.
        adapter.notifyDataSetChanged();
    }

    private final View.OnClickListener cityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the location that LocationHolder.bind stores as the row tag. The tag and this
            // listener are set only after a successful fix.
            AMapLocation location = (AMapLocation) v.getTag();
            if (location != null) {
                String country = location.getCountry();
                String province = location.getProvince();
                String city = location.getCity();

                // Drops one trailing 省 from the province; for example, 广东省 becomes 广东.
                if (!TextUtils.isEmpty(province) && province.lastIndexOf("省") == province.length() - 1) {
                    province = province.substring(0, province.length() - 1);
                }

                // The activity finishes only when a city is present. A trailing 市 is dropped
                // first, so 广州市 is passed as 广州; the country is passed unchanged.
                if (!TextUtils.isEmpty(city)) {
                    if (city.lastIndexOf("市") == city.length() - 1) {
                        city = city.substring(0, city.length() - 1);
                    }
                    getHometownActivity().finishWithLocation(country, province, city);
                }
            }
        }
    };

    private final View.OnClickListener regionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the top-level region whose name equals the selected country. If it has
            // children they are shown as the next level; otherwise the region is selected
            // directly. The cast holds because Region always builds its child list as an
            // ArrayList.
            String country = getHometownActivity().getCountry();
            if (!TextUtils.isEmpty(country)) {
                for (Region region : getHometownActivity().getRegions()) {
                    if (TextUtils.equals(region.name, country)) {
                        if (region.children != null && region.children.size() > 0) {
                            getHometownActivity().showSubRegions((ArrayList<Region>) region.children);
                        } else {
                            getHometownActivity().selectRegion(region);
                        }
                    }
                }
            }
        }
    };

    /**
     * Row layout for n regions: 0 search, 1 certification, 2 location, 3 divider, 4 selected
     * region, 5 to n+4 regions, and n+5 closing divider. With n = 3 there are 9 rows and the
     * closing divider is row 8.
     */
    private static class HometownAdapter extends RegionAdapter
            implements AMapLocationListener, ListDividerDecoration.DividerFilter {

        private View.OnClickListener cityClickListener;
        private View.OnClickListener regionClickListener;
        private AMapLocation location;

        HometownAdapter(FragmentActivity host) {
            super(host);
        }

        void setCityClickListener(View.OnClickListener cityClickListener) {
            this.cityClickListener = cityClickListener;
        }

        void setRegionClickListener(View.OnClickListener regionClickListener) {
            this.regionClickListener = regionClickListener;
        }

        @Override
        public int getItemViewType(int position) {
            int type;

            // The last-row check comes first, so the closing divider wins even with no regions. In
            // that case the count is 6 and row 5 is a divider.
            if (position == getItemCount() - 1) {
                // 分割线
                type = 1;
            } else {
                switch (position) {
                    case 0:
                        // 搜索组件
                        type = 6;
                        break;
                    case 1:
                        // 自动归属组件
                        type = 0;
                        break;
                    case 2:
                        // 定位
                        type = 2;
                        break;
                    case 3:
                        // 分割线
                        type = 1;
                        break;
                    case 4:
                        // 已选地区
                        type = 3;
                        break;
                    default:
                        // 常用地区
                        type = 4;
                        break;
                }
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // Covers every view type that getItemViewType returns.
            switch (viewType) {
                case 6:
                    holder = SearchHolder.create(getInflater(), parent);
                    break;
                case 1:
                    holder = DividerViewHolder.create(getInflater(), parent);
                    break;
                case 2:
                    holder = LocationHolder.create(getInflater(), parent);
                    break;
                case 0:
                    holder = EndorseHolder.create(getInflater(), parent);
                    break;
                case 3:
                    holder = SelectedRegionHolder.create(getInflater(), parent);
                    break;
                case 4:
                    holder = RegionViewHolder.create(getInflater(), parent);
                    break;
            }

            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

            // 搜索组件
            if (vh instanceof SearchHolder) {
                // do nothing

                // 自动归属组件
            } else if (vh instanceof EndorseHolder) {
                ((EndorseHolder) vh).bind();
            } else if (vh instanceof LocationHolder) {
                ((LocationHolder) vh).bind(location, cityClickListener);

                // 已选地区
            } else if (vh instanceof SelectedRegionHolder) {
                ((SelectedRegionHolder) vh).bind(getHometownActivity().getCountry(), regionClickListener);

                // 分割线
            } else if (vh instanceof DividerViewHolder) {
                // do nothing

                // 常用地区
            } else if (vh instanceof RegionViewHolder) {
                // Region rows map to list index position minus 5; for example, position 7 binds
                // the third region.
                if (position >= 5 && position < getItemCount() - 1) {
                    Region region = getHometownActivity().getRegions().get(position - 5);
                    ((RegionViewHolder) vh).bind(region, expandListener);
                }
            }
        }

        @Override
        public boolean shouldDivide(int position) {
            // Only region rows get a drawn divider, and the last region row (count minus 2) is
            // skipped. With 3 regions, rows 5 and 6 divide and row 7 sits directly above the
            // closing divider row.
            return position != getItemCount() - 2 && getItemViewType(position) == 4;
        }

        @Override
        public int getItemCount() {
            // Five header rows plus one closing divider around the activity's region list, re-read
            // on every call.
            return getHometownActivity().getRegions().size() + 5 + 1;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Row 2 is rebound only when the location is the first one or differs from the stored
            // one by equals.
            if (this.location == null) {
                this.location = location;
                notifyItemChanged(2);
            } else if (!this.location.equals(location)) {
                this.location = location;
                notifyItemChanged(2);
            }

            // Unsubscribes after any callback, whatever its result, so the shown location changes
            // again only after the next onStart registers the adapter.
            LocationProvider.getInstance(getHometownActivity()).removeListener(this);
        }
    }

    private static class EndorseHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView countView;
        private TextView valueView;

        static EndorseHolder create(LayoutInflater inflater, ViewGroup parent) {
            View layout = inflater.inflate(R.layout.include_activity_endorse_area, parent, false);
            return new EndorseHolder(layout);
        }

        EndorseHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txt_endorse_title);
            countView = (TextView) itemView.findViewById(R.id.txt_endorse_count);
            valueView = (TextView) itemView.findViewById(R.id.txt_endorse_value);
            // The tap area's context is cast to EditHometownActivity, which applies the certified
            // location.
            itemView.findViewById(R.id.ll_back_content_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EditHometownActivity)v.getContext()).applyCertificationLocation();
                }
            });
        }

        void bind() {
            // Outside an EditHometownActivity, or when it has no certification info, the row is
            // collapsed to a height of 1px instead of being removed.
            if (itemView.getContext() != null && itemView.getContext() instanceof EditHometownActivity) {
                titleView.setText(itemView.getContext().getString(R.string.endorse_actvity_endorse_title,
                        itemView.getContext().getString(R.string.info_hometown)));

                GetCertificationResponse.CertificationValueLevelModel model = ((EditHometownActivity)itemView.getContext()).getEndorseInfo();
                if (model == null) {
                    itemView.getLayoutParams().height = 1;
                    itemView.requestLayout();
                } else {
                    // wrap_content is set again here because a recycled holder may still carry the
                    // 1px height.
                    itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    String text = itemView.getContext().getString(R.string.profile_authentication_detail_content,
                            model.up_count, model.down_count);
                    countView.setText(text);

                    try {
                        // model.value is parsed as JSON. A missing key becomes the text null
                        // through String.valueOf, and a parse error leaves valueView's earlier
                        // text in place.
                        JSONObject json = new JSONObject(model.value);
                        String country = String.valueOf(json.opt("country"));
                        String province = String.valueOf(json.opt("province"));
                        String city = String.valueOf(json.opt("city"));
                        valueView.setText(country + " " + province + " " + city);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                itemView.getLayoutParams().height = 1;
                itemView.requestLayout();
            }
        }
    }

    private static class SearchHolder extends RecyclerView.ViewHolder {

        private final TextView fakeSearch;

        static SearchHolder create(LayoutInflater inflater, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.list_item_edit_hometown_search2, parent, false);
            return new SearchHolder(itemView);
        }

        SearchHolder(View itemView) {
            super(itemView);
            fakeSearch = (TextView) itemView.findViewById(R.id.fake_search);
            fakeSearch.setVisibility(View.VISIBLE);
            fakeSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Context context = v.getContext();
                    // Only TintContextWrapper layers are peeled off before the context is cast to
                    // the activity.
                    while (context instanceof TintContextWrapper) {
                        context = ((TintContextWrapper) context).getBaseContext();
                    }

                    ((EditHometownActivity) context).showSearchFragment();
                }
            });
        }
    }

    private static class LocationHolder extends RecyclerView.ViewHolder {

        /**
         * Static because it holds no row state. It opens this app's system details settings page
         * in a new task, kept out of history and recents.
         */
        private static final View.OnClickListener settingsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();

                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        };

        private final TextView locationText;

        static LocationHolder create(LayoutInflater inflater, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.list_item_edit_hometown_location, parent, false);
            return new LocationHolder(itemView);
        }

        LocationHolder(View itemView) {
            super(itemView);
            locationText = (TextView) itemView.findViewById(R.id.location);
        }

        void bind(AMapLocation location, View.OnClickListener listener) {
            // Three states. Null means still locating, and the row cannot be clicked. A successful
            // fix shows country, province and city separated by spaces, skips empty parts and
            // stores the location as the tag for the click listener. Any other result turns the
            // text red.
            if (location == null) {
                itemView.setTag(null);
                itemView.setOnClickListener(null);
                locationText.setText(R.string.edit_info_locating);
            } else if  (location.getErrorCode() ==  AMapLocation.LOCATION_SUCCESS){
                String country = location.getCountry();
                String province = location.getProvince();
                String city = location.getCity();

                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(country)) {
                    builder.append(country).append(' ');
                }

                if (!TextUtils.isEmpty(province)) {
                    builder.append(province).append(' ');
                }

                if (!TextUtils.isEmpty(city)) {
                    builder.append(city);
                }

                locationText.setText(builder);
                itemView.setTag(location);
                itemView.setOnClickListener(listener);
            } else {
                itemView.setTag(null);
                locationText.setTextColor(itemView.getContext().getResources().getColor(R.color.assistant_color_red_1));
                // 缺少定位权限
                if (location.getErrorCode() == 12) {
                    itemView.setOnClickListener(settingsClickListener);
                    locationText.setText(R.string.edit_info_lack_of_location_permission);
                } else {
                    itemView.setOnClickListener(null);
                    locationText.setText("定位失败");
                }
            }
        }
    }

    private static class SelectedRegionHolder extends RecyclerView.ViewHolder {

        private final FrameLayout container;
        private final TextView regionText;

        static SelectedRegionHolder create(LayoutInflater inflater, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.list_item_edit_hometown_selected, parent, false);
            return new SelectedRegionHolder(itemView);
        }

        SelectedRegionHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.selected_region_container);
            regionText = (TextView) itemView.findViewById(R.id.selected_region);
        }

        public void bind(String region, View.OnClickListener listener) {
            // An empty country hides the container; the tag and listener are set only when there
            // is text to show.
            if (TextUtils.isEmpty(region)) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                regionText.setText(region);
                itemView.setTag(region);
                itemView.setOnClickListener(listener);
            }
        }
    }
}
