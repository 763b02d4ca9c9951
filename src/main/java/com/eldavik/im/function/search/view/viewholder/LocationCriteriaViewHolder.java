/*
 * Card for a location criterion that switches between two sub-editors inside one container: a
 * distance holder and a city (scope) holder. Each is inflated once and swapped in as the
 * container's only child. Binding shows the city editor when the scope has a selection and the
 * distance editor otherwise, and switching to one editor refreshes the other editor's criterion.
 * City choices arrive through onActivityResult, which updates the scope holder and notifies the
 * listener. activate marks the distance criterion active when the distance editor is the one
 * showing.
 */
package com.eldavik.im.function.search.view.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.model.options.LocationCriteria;

public class LocationCriteriaViewHolder extends CriteriaViewHolder implements ActivityResultHandler, Activatable {

    @BindView(R.id.txt_show_distance)
    TextView mTxtDistance;

    @BindView(R.id.txt_show_city)
    TextView mTxtCity;

    private CriteriaViewHolder distanceHolder;
    private CriteriaViewHolder cityHolder;

    private FrameLayout container;

    private LocationCriteria locationCriteria;

    public LocationCriteriaViewHolder(View itemView, CardType cardType) {
        super(itemView, cardType);
        initViews();
        // Runs before any criterion is bound, so locationCriteria is still null and only the view
        // swap takes place.
        showDistance();
    }

    @Override
    public void refreshCriteria() {
        // Resets the criterion last stored through setCriteria.
        getCriteria().reset();
    }

    @Override
    protected void bindCriteria(SearchCriteria criteria) {
        this.locationCriteria = (LocationCriteria) criteria;
        // The scope takes priority: when it has a selection the city editor is shown, and showCity
        // may then refresh the distance holder's criterion.
        if (this.locationCriteria.getScope().hasSelection()) {
            cityHolder.setCriteria(this.locationCriteria.getScope());
            showCity();
        } else {
            distanceHolder.setCriteria(this.locationCriteria.getDistance());
            showDistance();
        }
    }

    private void initViews() {
        ButterKnife.bind(this, itemView);
        container = (FrameLayout) itemView.findViewById(R.id.fl_criteria_container);

        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());

        // distance layout
        View distanceView = inflater.inflate(R.layout.item_location_include_distance, null);
        // Both sub-holders are created once and reused; their views are attached to the container
        // only while shown.
        distanceHolder = new DistanceViewHolder(distanceView);

        // city layout
        View cityView = inflater.inflate(R.layout.item_location_include_city, null);
        cityHolder = new SelectValueViewHolder(cityView, null);
    }

    private void showDistance() {
        // Checking the container's current child means that tapping the tab that is already
        // showing does not reset the other editor's criterion.
        if (isDistanceShown()) {
            return;
        }

        // apply distance criteria
        if (locationCriteria != null) {
            distanceHolder.setCriteria(locationCriteria.getDistance());
        }

        // clear city
        if (cityHolder.getCriteria() != null) {
            // Switching to distance discards the choice held by the city holder.
            cityHolder.refreshCriteria();
        }

        // The container holds at most one child; isDistanceShown and isCityShown compare child 0
        // with each holder's view.
        container.removeAllViews();
        container.addView(distanceHolder.getItemView());
        mTxtDistance.setSelected(true);
        mTxtCity.setSelected(false);
    }

    private void showCity() {
        if (isCityShown()) {
            return;
        }

        // apply city criteria
        if (locationCriteria != null) {
            cityHolder.setCriteria(locationCriteria.getScope());
        }

        // clear distance
        if (distanceHolder.getCriteria() != null) {
            distanceHolder.refreshCriteria();
        }

        container.removeAllViews();
        container.addView(cityHolder.getItemView());
        mTxtDistance.setSelected(false);
        mTxtCity.setSelected(true);
    }

    public boolean isDistanceShown() {
        return container.getChildCount() > 0 && container.getChildAt(0) == distanceHolder.getItemView();
    }

    public boolean isCityShown() {
        return container.getChildCount() > 0 && container.getChildAt(0) == cityHolder.getItemView();
    }

    @OnClick(R.id.txt_show_distance)
    public void clickShowDistance(View view) {
        showDistance();
    }

    @OnClick(R.id.txt_show_city)
    public void clickShowCity(View view) {
        showCity();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // Uses locationCriteria without a null check, so a result that arrives before any bind throws;
        // only an OK result that the scope accepts counts as handled.
        if (resultCode == Activity.RESULT_OK && locationCriteria.getScope().onActivityResult(requestCode, data)) {
            cityHolder.setCriteria(locationCriteria.getScope());
            // The scope criterion, not the whole location criterion, goes to notifyListener, so
            // the unlock check applies to the scope.
            notifyListener(locationCriteria.getScope());
            handled = true;
        }
        return handled;
    }

    @Override
    public void activate() {
        // 当前选中的是定位模式，则激活criterial

        if (isDistanceShown()) {
            // Only the distance criterion needs activation; nothing changes while the city editor
            // is shown.
            locationCriteria.getDistance().setActive(true);
        }
    }
}
