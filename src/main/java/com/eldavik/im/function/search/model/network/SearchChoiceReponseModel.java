/*
 * Response body holding a saved set of search filters under search_choice: six float lists named
 * *_abs_range, an age_range float list, five integer code lists, a city string and a float
 * distance. The nested type only carries public fields and has no logic.
 */
package com.eldavik.im.function.search.model.network;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

/**
 * 实体
 */
public class SearchChoiceReponseModel extends CommonResponseModel {

    public SearchChoiceContent search_choice;

    public static class SearchChoiceContent implements NoProguardObject {
        public List<Float> a_abs_range;
        public List<Float> b_abs_range;
        public List<Float> c_abs_range;
        public List<Float> d_abs_range;
        public List<Float> e_abs_range;
        public List<Float> g_abs_range;
        public List<Float> age_range;
        public List<Integer> emotional_states;
        public List<Integer> genders;
        public List<Integer> occupations;
        public List<Integer> sex_orientations;
        public List<Integer> user_occupations;
        public String city;
        /**
         * Primitive, so unlike the list and city fields it can never be null, and its default is
         * 0.
         */
        public float distance;
    }
}
