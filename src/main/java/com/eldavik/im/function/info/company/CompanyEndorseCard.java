/*
 * Fills a card with endorsement entries that are not already among the listed companies. Each
 * entry gets one row showing its name, position and up/down counts, plus an add button. The owner
 * creates the card on an existing view, sets an EndorseSelectListener, and calls bindEndorses
 * whenever its company list changes. Each call rebuilds all rows from scratch and hides the card
 * when no entries are left. A row's add button passes its entry to the listener, and the
 * listener's return value is ignored.
 */
package com.eldavik.im.function.info.company;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;

import java.util.ArrayList;
import java.util.List;

public class CompanyEndorseCard {

    private View view;
    private TextView titleView;
    /**
     * Receives add-button clicks from every row. If it is never set, clicks do nothing.
     */
    private EndorseSelectListener fragment;

    private List<EndorseItemHolder> itemHolders;
    private LinearLayout contentArea;

    public View getView() {
        return view;
    }

    public CompanyEndorseCard(View lastEndorseArea) {
        this.view = lastEndorseArea;

        contentArea = (LinearLayout) view.findViewById(R.id.ll_back_content_area);
        titleView = (TextView) view.findViewById(R.id.txt_endorse_title);
    }

    /**
     * Inflated without a parent, so the row takes the layout params that bindEndorses passes to
     * addView.
     */
    protected EndorseItemHolder createItemHolder(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new EndorseItemHolder(inflater.inflate(R.layout.item_company_back, null));
    }

    public void setSelectListener(EndorseSelectListener listener) {
        this.fragment = listener;
    }

    /**
     * Returns without touching the views when models is null, so the previous rows stay shown.
     */
    public void bindEndorses(List<GetCertificationResponse.CertificationCompanyLevelModel> models, List<Company> companies) {
        if(models == null || view == null || view.getContext() == null) {
            return;
        }

        // Filters a copy, so the caller's model list is left unchanged.
        ArrayList<GetCertificationResponse.CertificationCompanyLevelModel> displayingModels = new ArrayList<>(models);

        // 将已经在主区域显示的对号入座
        if (companies != null) {
            // The index only advances when nothing was removed, because a removal shifts the next
            // model into the same slot. For example, with models X,Y,Z and Y listed: index 1
            // removes Y, Z moves to index 1, and Z is checked next.
            for (int modelPosition = 0; modelPosition < displayingModels.size(); ) {
                boolean removeCurrent = false;
                for (Company item : companies) {
                    boolean matchResult = matches(item, displayingModels.get(modelPosition));
                    if (matchResult) {
                        removeCurrent = true;
                        displayingModels.remove(modelPosition);
                        break;
                    }
                }
                if (!removeCurrent) {
                    modelPosition++;
                }
            }
        }
        titleView.setText(view.getContext().getString(R.string.endorse_activity_endorse_title2,
                view.getContext().getString(R.string.info_company)));

        // Old rows and holders are discarded on every bind rather than reused.
        contentArea.removeAllViews();
        itemHolders = new ArrayList<>(displayingModels.size());
        if (displayingModels.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            for (GetCertificationResponse.CertificationCompanyLevelModel item : displayingModels) {
                EndorseItemHolder itemHolder = createItemHolder(view.getContext());
                itemHolders.add(itemHolder);
                contentArea.addView(itemHolder.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                itemHolder.bind(item);
            }
        }
    }

    /**
     * An equal tag_id is always required. A non-zero tag_id identifies the company, so then only
     * position is compared; a zero tag_id falls back to comparing names. Positions match when both
     * are null or when they are equal. Two null arguments also count as a match. For example,
     * tag_id 0 with equal names, a null option position and a non-null company position gives
     * false.
     */
    public boolean matches(Company company, GetCertificationResponse.CertificationCompanyLevelModel endorseOption) {
        boolean result = false;

        if (company == null || endorseOption == null) {
            result = company == null && endorseOption == null;
        } else {
            if (endorseOption.tag_id == company.tag_id) {
                if (endorseOption.tag_id != 0) {
                    if (endorseOption.position != null) {
                        result = endorseOption.position.equals(company.position);
                    } else if(company.position != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else {
                    if ((endorseOption.name != null ? endorseOption.name.equals(company.getName()) : company.getName() == null)) {
                        if (endorseOption.position != null) {
                            result = endorseOption.position.equals(company.position);
                        } else if(company.position != null) {
                            result = false;
                        } else {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    public interface EndorseSelectListener {
        boolean onSelect(GetCertificationResponse.CertificationCompanyLevelModel item);
    }

    private class EndorseItemHolder {

        private View itemView;
        private TextView titleText;
        private TextView countText;
        /**
         * Set by bind and sent to the listener on click, so a click reports the model the row was
         * last bound to.
         */
        private GetCertificationResponse.CertificationCompanyLevelModel model;
        private ImageView addButton;


        public EndorseItemHolder(View view) {
            this.itemView = view;
            titleText = (TextView) itemView.findViewById(R.id.txt_back_content);
            countText = (TextView) itemView.findViewById(R.id.txt_endorse_count);
            addButton = (ImageView) itemView.findViewById(R.id.img_add_to_show);

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null) {
                        fragment.onSelect(model);
                    }
                }
            });
        }

        public View getView() {
            return itemView;
        }

        /**
         * The title is the described name, a space, then the position when there is one.
         */
        public void bind(final GetCertificationResponse.CertificationCompanyLevelModel model) {
            this.model = model;

            StringBuilder sb = new StringBuilder();
            sb.append(describe(model)).append(" ");
            if(model.position != null){
                sb.append(model.position);
            }
            titleText.setText(sb.toString());

            String countDes = itemView.getContext().getString(R.string.profile_authentication_detail_content,
                    model.up_count, model.down_count);
            countText.setText(countDes);
        }


        /**
         * Prefers the entry's own name. When the name is empty, it looks up tag_id in the config's
         * company tag map, and it uses an empty string when the tag is unknown.
         */
        private String describe(GetCertificationResponse.CertificationCompanyLevelModel endorse) {
            String result = "";
            if (endorse == null) {
                result = "";
            } else if (!TextUtils.isEmpty(endorse.name)) {
                result = endorse.name;
            } else {
                CommonTagModel tagModel = ConfigManager.getInstance()
                        .getTagMap(TagType.TAG_TYPE_COMPANYS).get(endorse.tag_id);
                result = tagModel != null ? tagModel.value : "";
            }
            return result;
        }
    }
}
