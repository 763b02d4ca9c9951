/*
 * Base holder for a search-criterion card; it gates selection behind unlock checks and leaves the
 * rendering of the criterion to subclasses. The card type picks a binder. SeniorSearch gets one
 * that shows a title and an active dot; any other type gets one that wires the submit button and
 * caps the scroll area's height. setCriteria runs the binder first, then the subclass's
 * bindCriteria. notifyListener forwards a selection only if checkUnlock finds nothing locked.
 * Otherwise it shows the parent's limit dialog or UnlockCriteriaDialog, and dialogShowing blocks
 * further selections until that dialog is dismissed.
 */
package com.eldavik.im.function.search.view.viewholder;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.MaxHeightScrollView;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.view.OnCriteriaSelectedListener;
import com.eldavik.im.function.search.view.dialog.UnlockCriteriaDialog;

public abstract class CriteriaViewHolder extends RecyclerView.ViewHolder {

    protected CardType cardType = CardType.SeniorSearch;

    /**
     * Set when this holder opens UnlockCriteriaDialog and cleared when that dialog is dismissed;
     * while it is true, every check intercepts.
     */
    protected boolean dialogShowing = false;

    protected OnCriteriaSelectedListener criteriaListener;
    protected View itemView;

    private SearchCriteria criteria;
    protected CriteriaBinder criteriaBinder;

    /**
     * When false, locked criteria pass checkUnlock unless dialogShowing is already set.
     */
    protected boolean unlockEnabled = true;

    public enum CardType {
        FastSearch,
        SeniorSearch
    }

    private interface CriteriaBinder {
        void findViews();

        void bindModel(SearchCriteria criteria);

        void setSelected(boolean selected);
    }

    public interface CriteriaViewHolderListener extends OnCriteriaSelectedListener {
        void onViewHolderClicked(CriteriaViewHolder holder);
    }

    public CriteriaViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // setCardType has to run before findViews, because it creates the binder that findViews is
        // called on.
        setCardType(CardType.SeniorSearch);
        criteriaBinder.findViews();
    }

    public CriteriaViewHolder(View itemView, CardType cardType) {
        super(itemView);
        this.itemView = itemView;
        setCardType(cardType);
        criteriaBinder.findViews();
    }

    protected void setCardType(CardType cardType) {
        this.cardType = cardType;
        if (cardType == CardType.SeniorSearch) {
            criteriaBinder = new SeniorCriteriaBinder();
        } else {
            criteriaBinder = new BaseCriteriaBinder();
        }
    }

    public View getItemView() {
        return itemView;
    }

    protected void showUnlockDialog(int criteriaFlags) {
        UnlockCriteriaDialog dialog = new UnlockCriteriaDialog(getItemView().getContext(), criteriaFlags);
        // On dismissal the flag is cleared and the subclass's refreshCriteria runs;
        // LocationCriteriaViewHolder, for example, resets its criterion there.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
                refreshCriteria();
            }
        });
        dialog.show();
    }

    protected void notifyListener(SearchCriteria criteria) {
        TaggedLogger.getInstance().info(this.getClass().getName(), "notifyListener:" + criteria);
        // A locked criterion stops here after logging, so the listener never receives it.
        if (shouldIntercept(criteria)) {
            return;
        }

        if (criteriaListener != null) {
            criteriaListener.onCriteriaSelected(criteria);
        }
    }

    protected void bindSelected(boolean selected) {
        criteriaBinder.setSelected(selected);
    }

    protected boolean shouldIntercept(SearchCriteria criteria) {
        return checkUnlock(criteria, false);
    }

    /**
     * 检查是否需要解锁才能选择
     */
    protected boolean checkUnlock(SearchCriteria criteria, boolean keepSilent) {
        if (dialogShowing) {
            return true;
        }

        // Without keepSilent, only criteria that currently have a selection are checked. Clearing
        // a selection therefore passes, unless a dialog is already up.
        boolean needCheck = keepSilent || (criteria.hasSelection());

        if (unlockEnabled && needCheck) {
            // Bit 0x01 marks a criterion that is not selectable and 0x02 one that is not enabled.
            // Both can be set, giving 3, and UnlockCriteriaDialog then shows both lines.
            int criteriaFlag = 0;
            if (!criteria.isSelectable()) {
                criteriaFlag |= 0x01;
            }

            if (!criteria.isEnabled()) {
                criteriaFlag |= 0x02;
            }

            if (criteriaFlag > 0) {
                // 点击时检测到还有任一条件未解锁，显示解锁提示
                if (criteria.getParent() != null) {
                    // A criterion with a parent uses the parent's limit dialog, and dialogShowing
                    // stays false; only parentless criteria open UnlockCriteriaDialog.
                    criteria.getParent().showLimitDialog(getItemView().getContext(), criteria);
                } else if (!dialogShowing) {
                    dialogShowing = true;
                    showUnlockDialog(criteriaFlag);
                }
                return true;
            }
        }
        return false;
    }

    public void setCriteria(SearchCriteria criteria) {
        // The binder renders first, then the subclass binds, and the field is assigned last, so
        // inside bindCriteria getCriteria still returns the previous criterion.
        criteriaBinder.bindModel(criteria);
        bindCriteria(criteria);
        this.criteria = criteria;
    }

    public void setCriteriaListener(OnCriteriaSelectedListener listener) {
        this.criteriaListener = listener;
    }

    public SearchCriteria getCriteria() {
        return criteria;
    }

    public abstract void refreshCriteria();

    protected abstract void bindCriteria(SearchCriteria criteria);

    protected class BaseCriteriaBinder implements CriteriaBinder {

        @Override
        public void findViews() {
            // submit button
            View submitView = itemView.findViewById(R.id.txt_submit);
            if (submitView != null) {
                submitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only listeners that also implement CriteriaViewHolderListener receive
                        // the tap. An Activatable holder is activated first, so the listener sees
                        // the updated state.
                        if (criteriaListener != null && criteriaListener instanceof CriteriaViewHolderListener) {
                            if (CriteriaViewHolder.this instanceof Activatable) {
                                ((Activatable) CriteriaViewHolder.this).activate();
                            }

                            ((CriteriaViewHolderListener) criteriaListener).onViewHolderClicked(CriteriaViewHolder.this);
                        }
                    }
                });
            }

            // max height of scroll view
            View maxHeightArea = itemView.findViewById(R.id.max_sv_value_area);
            if (maxHeightArea != null && maxHeightArea instanceof MaxHeightScrollView) {
                MaxHeightScrollView view = (MaxHeightScrollView) maxHeightArea;
                // The height is capped at 67% of the screen width; for example, a 720px-wide
                // screen gives 482px (482.4 truncated).
                int height = (int) (view.getContext().getResources().getDisplayMetrics().widthPixels * 0.67);
                view.setMaxHeight(height);
            }
        }

        @Override
        public void bindModel(SearchCriteria criteria) {

        }

        @Override
        public void setSelected(boolean selected) {

        }
    }

    protected class SeniorCriteriaBinder implements CriteriaBinder {
        protected TextView titleText;
        protected ImageView dotView;
        protected View baseArea;

        @Override
        public void findViews() {
            titleText = (TextView) itemView.findViewById(R.id.txt_item_title);
            dotView = (ImageView) itemView.findViewById(R.id.img_dot_active);
            baseArea = itemView.findViewById(R.id.criteria_base_area);
        }

        @Override
        public void bindModel(SearchCriteria criteria) {
            if (titleText != null) {
                titleText.setText(criteria.getTitle(itemView.getContext()));
            }

            // The dot reflects whether the criterion currently has a selection.
            setSelected(criteria.hasSelection());
            setWeight(criteria.getWeight());
        }

        @Override
        public void setSelected(boolean selected) {
            if (dotView != null) {
                // The dot shows only on SeniorSearch cards with a selection. INVISIBLE keeps its
                // space, so the layout does not shift.
                if (selected && cardType == CardType.SeniorSearch) {
                    dotView.setVisibility(View.VISIBLE);
                } else {
                    dotView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * No-op hook that subclasses can override to render the weight.
         */
        protected void setWeight(float weight) {
        }
    }

}
