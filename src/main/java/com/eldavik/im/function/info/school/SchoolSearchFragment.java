/*
 * Search screen over school names stored in a Realm database. Each text change runs an async,
 * case-insensitive substring query on the Chinese and English names. The results feed a
 * RecyclerView in which the query text is highlighted. Tapping a result either returns it straight
 * to EditSchoolActivity in search mode, or opens AddNewSchoolActivity to collect details and adds
 * that result on return. The Realm is opened in onCreateView and closed in onDestroyView.
 */
package com.eldavik.im.function.info.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.util.InputMethodUtils;
import com.eldavik.im.core.component.RetainedFragment;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.db.RealmSchoolName;
import com.eldavik.im.function.info.hometown.ListDividerDecoration;
import com.eldavik.im.publics.widget.SimpleTextWatcher;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.RealmChangeListener;

import java.util.List;

/**
 * 学校搜索界面
 */
public final class SchoolSearchFragment extends RetainedFragment implements RealmChangeListener {
    private RecyclerView recyclerView;
    private EditText inputEditText;
    private SchoolSearchAdapter adapter;
    /**
     * This instance is opened per view and closed in onDestroyView, so result sets from it are
     * unusable after that.
     */
    Realm realm;
    /**
     * Replaced on every keystroke. onChange reads this field, so a callback from an earlier query
     * still shows the latest query's rows.
     */
    RealmResults<RealmSchoolName> results;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        realm = DatabaseUtils.getPublicDatabase();
        View contentView = inflater.inflate(R.layout.fragment_edit_input, container, false);
        inputEditText = (EditText) contentView.findViewById(R.id.input);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        inputEditText.requestFocus();

        inputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // findAllAsync returns at once with an empty, loading set; rows reach the
                    // adapter later through onChange.
                    results = realm.where(RealmSchoolName.class)
                            .contains("cnName", s.toString(), Case.INSENSITIVE)
                            .or()
                            .contains("enName", s.toString(), Case.INSENSITIVE)
                            .findAllAsync();
                    results.addChangeListener(SchoolSearchFragment.this);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
        recyclerView.setItemAnimator(null);

        adapter = new SchoolSearchAdapter(getContext());
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "no result" row carries a null tag, so tapping it does nothing.
                Object tag = v.getTag();
                if (tag != null) {
                    RealmSchoolName realmSchoolName = (RealmSchoolName) tag;
                    if (isFromSearch()) {
                        returnSchool(realmSchoolName);
                    } else {
                        Intent intent = new Intent(getActivity(),AddNewSchoolActivity.class);
                        intent.putExtra("school_name_en", realmSchoolName.realmGet$enName());
                        intent.putExtra("school_name_cn", realmSchoolName.realmGet$cnName());
                        // Request code 1 is the one onActivityResult handles.
                        startActivityForResult(intent,1);
                    }

                }

            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a School with only a name, preferring the Chinese name. It adds the school to the
     * host list, then returnSelection finishes or pops, depending on the mode.
     */
    public void returnSchool(RealmSchoolName realmSchoolName) {
        School school = new School();
        if (!TextUtils.isEmpty(realmSchoolName.realmGet$cnName()))
            school.name = realmSchoolName.realmGet$cnName();
        else
            school.name = realmSchoolName.realmGet$enName();

        ((EditSchoolActivity) getActivity()).addSchool(school);
        ((EditSchoolActivity) getActivity()).returnSelection();
    }

    /**
     * Reads the same intent flag that EditSchoolActivity used to decide whether to show this
     * fragment first.
     */
    public boolean isFromSearch() {
        return getActivity().getIntent().getBooleanExtra("intent_tag_from_search", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown on every resume and hidden on every pause, so it follows this
        // screen's visibility.
        InputMethodUtils.showSoftInput2(getContext(), inputEditText);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodUtils.hideSoftInput(getContext(), inputEditText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing here ends the Realm opened in onCreateView, including any query still pending.
        realm.close();
    }

    @Override
    public void onChange() {
        // An empty result turns on hasMore, which adds one "no result" row. setQuery comes last
        // because it is the only setter that calls notifyDataSetChanged.
        adapter.setSchools(results);
        if (results.size() == 0) {
            adapter.setHasMore(true);
        } else {
            adapter.setHasMore(false);
        }
        adapter.setQuery(inputEditText.getText().toString());
    }

    /**
     * Lists the matched schools. When hasMore is set, a placeholder row is appended after them.
     */
    private static class SchoolSearchAdapter extends RecyclerView.Adapter implements ListDividerDecoration.DividerFilter {
        private Context context;
        private String query;
        private List<RealmSchoolName> schools;
        private final LayoutInflater inflater;
        private boolean hasMore;
        private View.OnClickListener clickListener;

        SchoolSearchAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            hasMore = false;
        }

        void setQuery(String query) {
            this.query = query;
            notifyDataSetChanged();
        }

        public void setSchools(List<RealmSchoolName> schools) {
            this.schools = schools;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        void setClickListener(View.OnClickListener listener) {
            clickListener = listener;
        }

        @Override
        public boolean shouldDivide(int position) {
            return true;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSuggestionHolder(parent, viewType);
        }

        public SuggestionViewHolder createSuggestionHolder(ViewGroup parent, int viewType) {
            return SuggestionViewHolder.create(inflater, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSuggestion((SuggestionViewHolder) holder, position);
        }

        public void bindSuggestion(SuggestionViewHolder holder, int position) {
            // A position past the list is the placeholder row. It highlights "-" in the message
            // and has no tag or listener.
            if (position >= schools.size()) {
                holder.bind("-", context.getString(R.string.edit_profile_add_school_no_search_result), null, null);
            } else {
                RealmSchoolName realmSchoolName = schools.get(position);
                String schoolName = null;
                // The Chinese name is shown. The English name is appended after " / " when the
                // query is not inside the Chinese name, so a match found only in English is
                // visible. That containment check is case-sensitive.
                if (!TextUtils.isEmpty(realmSchoolName.realmGet$cnName())) {
                    schoolName = realmSchoolName.realmGet$cnName();
                    if (!schoolName.contains(query) && !TextUtils.isEmpty(realmSchoolName.realmGet$enName()))
                        schoolName += " / " + realmSchoolName.realmGet$enName();
                } else
                    schoolName = realmSchoolName.realmGet$enName();

                holder.bind(query, schoolName, schools.get(position), clickListener);
            }

        }

        @Override
        public int getItemCount() {
            // An empty query or no results yet gives zero rows. For example, three results give 3
            // rows, and zero results with hasMore set give 1.
            if (TextUtils.isEmpty(query) || schools == null) {
                return 0;
            } else {
                if (hasMore) {
                    return schools.size() + 1;
                } else {
                    return schools.size();
                }
            }
        }
    }

    private static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final int highlightColor;

        static SuggestionViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new SuggestionViewHolder(inflater.inflate(R.layout.list_item_edit_suggestion, parent, false));
        }

        SuggestionViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.suggestion);
            // The colour is read once per holder and reused by every bind of that row.
            highlightColor = itemView.getContext().getResources().getColor(R.color.main_color);
        }

        void bind(String query, String name, Object tag, View.OnClickListener clickListener) {
            textView.setText(highlight(query, name, highlightColor));
            itemView.setTag(tag);
            itemView.setOnClickListener(clickListener);
        }

        /**
         * 添加highlight
         */
        private CharSequence highlight(String subString, String source, int style) {
            // Callers never pass an empty query, since getItemCount returns 0 then. The first
            // match is found case-insensitively; later matches use a case-sensitive indexOf
            // starting from the end of the previous match. For example, "Abc abc" with query "abc"
            // highlights positions 0 and 4, but with query "ABC" only position 0.
            int i = source.toLowerCase().indexOf(subString.toLowerCase());
            if (i >= 0) {
                Spannable spannable = new SpannableString(source);
                while (i >= 0) {
                    int start = i > source.length() ? source.length() : i;
                    // The end is clamped so the span never runs past the source text.
                    int end = Math.min(i + subString.length(), source.length());
                    spannable.setSpan(new ForegroundColorSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i = source.indexOf(subString, end);
                }

                return spannable;
            } else {
                return source;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the detail screen adds nothing.
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        switch (requestCode) {
            case 1:
                // A non-cancelled result here comes from the save click in AddNewSchoolActivity,
                // which always puts a School under "result_tag".
                School schoolNew = data.getParcelableExtra("result_tag");
                ((EditSchoolActivity) getActivity()).addSchool(schoolNew);
                ((EditSchoolActivity) getActivity()).returnSelection();
                break;
            default:
                break;
        }
    }
}
