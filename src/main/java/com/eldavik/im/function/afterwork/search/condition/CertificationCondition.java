/*
 * Certification-level filter with one option offering minimum levels 2, 3 and 4 under the
 * conditions[average_cert_level] parameter. Its constructor installs a limit handler, which
 * BaseCondition.setParent also passes to that option. Every new instance of the condition,
 * including copies made through copy(), therefore starts with it.
 */
package com.eldavik.im.function.afterwork.search.condition;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;
import com.eldavik.im.function.search.model.criteria.LimitDialogHandler;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;

/**
 * 认证和类型情况
 */
public class CertificationCondition extends BaseCondition {


    public CertificationCondition() {
        options.add(new CertificationOptions());

        setParent(new LimitDialogHandler() {
            @Override
            public boolean isLimitExceeded(SearchCriteria criteria) {

                // Reads the current user's certification flag on every check rather than once at
                // construction.
                return UserManager.getInstance().getCurrentUser().isCertificated();
            }
        });
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_certification;
    }

    @Override
    public int getCriteriaType() {
        return ConditionCategory.people.getValue();
    }

    public static class CertificationOptions extends OptionCriteriaBase {

        @Override
        public void initOptions() {
            allOptions = new ArrayList<>();
            allOptions.add(new BaseSelectCriteria.Option("两星及以上", "2"));
            allOptions.add(new BaseSelectCriteria.Option("三星及以上", "3"));
            allOptions.add(new BaseSelectCriteria.Option("四星及以上", "4"));
        }

        @Override
        public String getParamKey() {
            return "conditions[average_cert_level]";
        }
    }
}
