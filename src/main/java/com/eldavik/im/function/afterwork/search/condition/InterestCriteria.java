/*
 * Builds the interest condition as one composite option wrapping five tag criteria: life, food,
 * travel, sport and pet tags. Each child gets a resolver that names its array parameter. The
 * composite forwards selection checks, copying, parameter collection and JSON save and restore to
 * those children in a fixed order. The outer summary merges all their selected option names into
 * one line. Saved state is a JSON object keyed by each child's getKey, with that child's own JSON
 * nested under the key.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.FoodCriteria;
import com.eldavik.im.function.search.model.LifeTagCriteria;
import com.eldavik.im.function.search.model.PetCriteria;
import com.eldavik.im.function.search.model.SportCriteria;
import com.eldavik.im.function.search.model.TravelCriteria;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria2;
import com.eldavik.im.function.search.model.criteria.CriteriaLimitHandler;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestCriteria extends BaseCondition {
    public InterestCriteria() {
        super();
        options.add(new InterestSelection());
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_interest;
    }

    /**
     * Gathers names from every child, then shows one name as is, two joined by '/', or a formatted
     * count for three or more; with none, it shows the unlimited text. Example: one food tag A and
     * one sport tag B give 'title：A/B'.
     */
    @Override
    public String getSummary(Context context) {
        List<String> names = new ArrayList<>();
        // The cast relies on the selected option being the InterestSelection added in the
        // constructor, which is the only option this class adds.
        for (BaseSelectCriteria2 criteria2 : ((InterestSelection) getSelectedOption()).getItems()) {
            List<String> foodNames = criteria2.getOptionNames();
            if (foodNames != null) {
                names.addAll(foodNames);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getDisplayTitle(context));
        sb.append("：");

        if (names != null && !names.isEmpty()) {
            if (names.size() == 1) {
                sb.append(names.get(0));
            } else if (names.size() == 2) {
                sb.append(names.get(0)).append("/").append(names.get(1));
            } else {
                sb.append(String.format(context.getString(R.string.criteria_options_count), names.size()));
            }
        } else {
            sb.append(context.getString(R.string.criteria_unlimited));
        }
        return sb.toString();
    }

    @Override
    public int getCriteriaType() {
        return ConditionCategory.people.type;
    }

    public static class InterestSelection extends SearchCriteria {
        /**
         * Stores the limit handler here, because getParent and setParent are overridden to read
         * and write this field.
         */
        private CriteriaLimitHandler group;
        /**
         * Holds the five child criteria. The constructor fixes their order, and params and JSON
         * are written in that order.
         */
        private List<BaseSelectCriteria2> items = new ArrayList<>();

        @Override
        protected boolean isLevel2Enabled() {
            return false;
        }

        @Override
        protected void restoreValue(JSONObject json) {

        }

        @Override
        protected JSONObject buildJson() {
            return null;
        }

        @Override
        public int getCriteriaType() {
            return 0;
        }

        @Override
        public String getTitle(Context context) {
            return "";
        }

        @Override
        public CriteriaLimitHandler getParent() {
            return group;
        }

        @Override
        public void setParent(CriteriaLimitHandler handler) {
            this.group = handler;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copyCriteria();
        }

        @Override
        public boolean hasSelection() {
            // Returns true as soon as any child has a selection, and false when none does.
            for (BaseSelectCriteria2 item : items) {
                if (item.hasSelection()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public List<String> getSelectedValues() {
            return null;
        }

        @Override
        public void reset() {

        }

        @Override
        public SearchCriteria copyCriteria() {
            // The new instance already holds five fresh children from its constructor. These are
            // cleared and replaced with copies of this instance's children, so selections carry
            // over without the copy sharing child objects. The group handler field is left null in
            // the copy.
            InterestSelection copy = new InterestSelection();
            copy.items.clear();
            for (SearchCriteria criteria : items) {
                copy.items.add((BaseSelectCriteria2) criteria.copyCriteria());
            }
            return copy;
        }

        @Override
        public void collectParams(ParamSink sink) {
            // Each child writes under its own resolver's array key, so the five tag kinds stay
            // separate in the query.
            for (BaseSelectCriteria2 item : items) {
                item.collectParams(sink);
            }
        }

        public List<BaseSelectCriteria2> getItems() {
            return items;
        }

        public InterestSelection() {
            // Each resolver fixes the child's parameter name and turns a selected item into text
            // with String.valueOf; the five resolvers differ only in the key.
            LifeTagCriteria lifeTagCriteria = new LifeTagCriteria();
            lifeTagCriteria.setResolver(new BaseSelectCriteria2.NameResolver() {
                @Override
                public String getCriteriaName(BaseSelectCriteria2 criteria) {
                    return "conditions[life_tags][]";
                }

                @Override
                public String getValueName(Object item) {
                    return String.valueOf(item);
                }
            });
            items.add(lifeTagCriteria);

            FoodCriteria foodCriteria = new FoodCriteria();
            foodCriteria.setResolver(new BaseSelectCriteria2.NameResolver() {
                @Override
                public String getCriteriaName(BaseSelectCriteria2 criteria) {
                    return "conditions[food_tags][]";
                }

                @Override
                public String getValueName(Object item) {
                    return String.valueOf(item);
                }
            });
            items.add(foodCriteria);

            TravelCriteria travelCriteria = new TravelCriteria();
            travelCriteria.setResolver(new BaseSelectCriteria2.NameResolver() {
                @Override
                public String getCriteriaName(BaseSelectCriteria2 criteria) {
                    return "conditions[travel_tags][]";
                }

                @Override
                public String getValueName(Object item) {
                    return String.valueOf(item);
                }
            });
            items.add(travelCriteria);

            SportCriteria sportCriteria = new SportCriteria();
            sportCriteria.setResolver(new BaseSelectCriteria2.NameResolver() {
                @Override
                public String getCriteriaName(BaseSelectCriteria2 criteria) {
                    return "conditions[sport_tags][]";
                }

                @Override
                public String getValueName(Object item) {
                    return String.valueOf(item);
                }
            });
            items.add(sportCriteria);

            PetCriteria petCriteria = new PetCriteria();
            petCriteria.setResolver(new BaseSelectCriteria2.NameResolver() {
                @Override
                public String getCriteriaName(BaseSelectCriteria2 criteria) {
                    return "conditions[pet_tags][]";
                }

                @Override
                public String getValueName(Object item) {
                    return String.valueOf(item);
                }
            });
            items.add(petCriteria);
        }

        @Override
        public void restoreFromJson(String value) {
            // Matches each top-level key against a child's getKey and hands the nested value, read
            // as text through optString, to that child. Unknown or null keys are skipped. A parse
            // error is printed, and any children restored before it keep their restored values.
            try {
                JSONObject json = new JSONObject(value);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (null != key) {
                        for (BaseSelectCriteria2 item : items) {
                            if (key.equals(item.getKey())) {
                                item.restoreFromJson(json.optString(key));
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toJsonString() {
            // Nests each child's JSON under its key. If one child's JSON fails to parse, the error
            // is printed and that child is left out while the rest are still written.
            JSONObject json = new JSONObject();
            for (BaseSelectCriteria2 item : items) {
                try {
                    json.put(item.getKey(), new JSONObject(item.toJsonString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json.toString();
        }
    }
}
