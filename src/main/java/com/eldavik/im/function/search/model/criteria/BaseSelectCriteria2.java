/*
 * Keeps a list of chosen items of type T and turns it into search parameters, display labels, a
 * summary line and a JSON form that can be restored later. Subclasses supply each item's label,
 * key and parameter value, plus the option loading and the activity-result handling. The read
 * methods here all work from the same list. When a NameResolver is set, collectParams asks it for
 * both the parameter name and the value instead of the subclass, and copies made through clone or
 * copyCriteria carry the resolver along.
 */
package com.eldavik.im.function.search.model.criteria;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.support.TaggedLogger;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSelectCriteria2<T extends Serializable> extends SearchCriteria {

    /**
     * Optional; while null, parameters come from getKey and getItemValue instead.
     */
    private NameResolver resolver;
    /**
     * Selected items; labels, parameters and JSON entries all follow this list's order.
     */
    protected ArrayList<T> items = new ArrayList<T>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Both clone and copyCriteria route through cloneWithResolver, so either kind of copy
        // keeps the resolver.
        return cloneWithResolver();
    }

    @Override
    public SearchCriteria copyCriteria() {
        return cloneWithResolver();
    }

    @Override
    public boolean hasSelection() {
        return items != null && !items.isEmpty();
    }

    @Override
    public List<String> getSelectedValues() {
        // One label per item via toLabel; an empty list gives an empty result.
        List<String> data = new ArrayList<>(items.size());
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            data.add(toLabel(iterator.next()));
        }
        return data;
    }

    /**
     * Produces the same labels as getSelectedValues.
     */
    public List<String> getOptionNames() {
        List<String> data = new ArrayList<String>(items.size());
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            data.add(toLabel(iterator.next()));
        }
        return data;
    }

    @Override
    public void reset() {
        // A new list is assigned rather than clearing the old one, so any caller still holding the
        // old list keeps its contents.
        items = new ArrayList<T>();
    }

    @Override
    public void collectParams(ParamSink sink) {
        // Each item makes its own sink.put, so two selected items give two entries under the same
        // name. With a resolver, the name comes from getCriteriaName(this) and the value from
        // getValueName(item); otherwise they come from getKey and getItemValue.
        if (hasSelection()) {
            if (resolver != null) {
                for (T item : items) {
                    sink.put(resolver.getCriteriaName(this), resolver.getValueName(item));
                }

            } else {
                for (T item : items) {
                    sink.put(getKey(), getItemValue(item));
                }
            }
        }
    }

    public List<T> getItemsCopy() {
        return new ArrayList<T>(items);
    }

    public abstract String getKey();

    /**
     * Reads the first type argument of the runtime class's direct superclass, so it needs a
     * subclass declared like "extends BaseSelectCriteria2<Integer>", which yields Integer.class; a
     * subclass that leaves T open or sits further down may fail the casts or yield another type.
     */
    protected Class<T> getItemClass() {
        // Hack to get the actual type of generic class
        Type type = getClass().getGenericSuperclass();
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Class<T> clazz = (Class<T>) parameterizedType.getActualTypeArguments()[0];
        return clazz;
    }

    /**
     * Reads the "value" array written by buildJson; an empty array leaves the current items in
     * place rather than clearing them.
     */
    @Override
    protected void restoreValue(JSONObject jsonObject) {
        try {
            Class<T> clazz = getItemClass();
            JSONArray jsonArray = jsonObject.getJSONArray("value");
            Gson gson = new Gson();
            if (jsonArray.length() > 0) {
                // The list is replaced before parsing, so if an element throws midway, the items
                // parsed so far remain and the rest are lost; the exception is only printed.
                items = new ArrayList<T>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Integer items are stored as bare numbers; every other type is rebuilt by
                    // Gson from its JSON object form, using the class from getItemClass.
                    if (clazz == Integer.class) {
                        Integer data = jsonArray.getInt(i);
                        // name不为空才加
                        if (!TextUtils.isEmpty(toLabel((T) data))) {
                            items.add((T) data);
                        }
                    } else {
                        T data = gson.fromJson(jsonArray.getJSONObject(i).toString(), clazz);
                        items.add(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Gson gson = new Gson();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // Numbers go into the array as they are, matching the getInt read in restoreValue;
                // other items are written as Gson JSON objects, and an item whose Gson output
                // cannot be parsed as a JSON object is left out.
                if (items.get(i) instanceof Number) {
                    jsonArray.put(items.get(i));
                } else {
                    try {
                        String data = gson.toJson(items.get(i));
                        jsonArray.put(new JSONObject(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The "value" key is written even when the array is empty.
        try {
            json.put("value", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean isSingleValue() {
        // True only for exactly one item; an empty list gives false.
        return items.size() == 1;
    }

    /**
     * Supplies the text for labels, summaries and getNameById, and decides which restored Integer
     * items are kept.
     */
    public abstract String toLabel(T item);

    public String getNameById(String id) {
        String name = "";
        // A null id is logged and gives an empty string, as does an id that matches no item.
        if (id == null) {
            TaggedLogger.getInstance().error("BaseSelectCriteria", "getNameByOptionId,id == null");
        } else {
           T provinceResponseModel = findItemById(id);
            if (provinceResponseModel != null) {
                name = toLabel(provinceResponseModel);
            }
        }
        return name;
    }

    /**
     * Returns the first matching item, or null. A match depends on the item's runtime class:
     * Integer items compare with the id parsed as an integer, String items compare directly,
     * DoubanResponseModel items compare their title, and items of any other class never match.
     */
    public T findItemById(String id) {
        T hometownResponseModel = null;
        Iterator<T> itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
            T element = itemIterator.next();
            if (element.getClass().equals(Integer.class)) {
                try {
                    if (element.equals(Integer.valueOf(id))) {
                        hometownResponseModel = element;
                        break;
                    }
                } catch (Exception e) {
                    // A non-numeric id makes Integer.valueOf throw, which ends the search with
                    // null; e.g. id "abc" against Integer items returns null.
                    break;
                }
            } else if (element.getClass().equals(String.class)) {
                if (element.equals(id)) {
                    hometownResponseModel = element;
                    break;
                }
            } else if (element instanceof UserInfoResponseModel.DoubanResponseModel) {
                if (id.equals(((UserInfoResponseModel.DoubanResponseModel) element).getTitle())) {
                    hometownResponseModel = element;
                    break;
                }
            }
        }
        return hometownResponseModel;
    }

    @Override
    public String getSummary(Context context) {
        StringBuilder sb = new StringBuilder();
        // Layout is the title and a full-width colon, then the items. No items gives the unlimited
        // text, one gives its label, and two give "a/b". Three or more give the count format, e.g.
        // five items pass 5 into criteria_options_count.
        sb.append(getDisplayTitle(context)).append("：");
        if (items == null || items.isEmpty()) {
            sb.append(context.getString(R.string.criteria_unlimited));

        } else if (items.size() == 1) {
            sb.append(toLabel(items.get(0)));

        } else if (items.size() == 2) {
            sb.append(toLabel(items.get(0))).append("/").append(toLabel(items.get(1)));

        } else {
            sb.append(String.format(context.getString(R.string.criteria_options_count), items.size()));
        }
        return sb.toString();
    }

    public void setResolver(NameResolver resolver) {
        this.resolver = resolver;
    }

    public BaseSelectCriteria2 cloneWithResolver() {
        // super.copyCriteria is called explicitly rather than the override, so this does not loop
        // back through copyCriteria; the copy gets the same resolver reference, not a duplicate.
        BaseSelectCriteria2 copy = (BaseSelectCriteria2) super.copyCriteria();
        if (copy.resolver == null) {
            copy.resolver = this.resolver;
        }
        return copy;
    }

    /**
     * Parameter value for an item, used when no resolver is set.
     */
    public abstract String getItemValue(T item);

    public abstract void prepareOptions(Context context);

    public abstract boolean onActivityResult(int requestCode, Intent data);

    /**
     * Lets a caller supply both the parameter name and each value; collectParams calls
     * getCriteriaName once per item.
     */
    public interface NameResolver {

        public String getValueName(Object value);

        public String getCriteriaName(BaseSelectCriteria2 criteria);
    }
}
