/*
 * Builds a copy of a SearchCriteriaRecorder through createFrom, using a JSON round trip of the
 * source; saveToFile is overridden to do nothing. collectParams passes over every criterion whose
 * exact class appears in criteriaClasses, so only the rest, such as MatchRateCriteria, add
 * parameters. containsKnownCriteria checks whether a recorder's selected criteria include any of
 * the listed classes.
 */
package com.eldavik.im.function.search.model;

import java.util.ArrayList;
import java.util.Collections;

import com.eldavik.im.function.search.model.criteria.SearchCriteria;

public class SearchCriteriaSet extends SearchCriteriaRecorder {
    // criteria classes whose params are not collected by this set
    private ArrayList<Class> classFilter;

    private SearchCriteriaSet(String filename) {
        super(filename);
        initCriteria();
    }

    /**
     * The same array drives containsKnownCriteria, so adding a class here both drops its params
     * from collectParams and makes it count as known.
     */
    private static final Class[] criteriaClasses = {
            CompaniesCriteria.class,
            SchoolCriteria.class,
            HometownCriteria2.class,
            HeightCriteria.class,
            WeightCriteria.class,
            BodyTypeCriteria.class,
            LifeTagCriteria.class,
            SportCriteria.class,
            FoodCriteria.class,
            PetCriteria.class,
            TravelCriteria.class,
            GamesCriteria.class,
            MusicCriteria.class,
            BookCriteria.class,
            MovieCriteria.class,
            OccupationCriteria.class,
            BloodTypeCriteria.class,
            SmokeCriteria.class,
            DrinkingCriteria.class,
            SexOrientationCriteria.class,
            EmotionCriteria.class,
            RuguTestCriteria.class,
            AgeCriteria.class,
            OccupationCriteria2.class,
            DistanceCriteria.class,
            HometownCriteria.class
    };

    private void initCriteria() {
        classFilter = new ArrayList<>();
        Collections.addAll(classFilter, criteriaClasses);
    }

    public static boolean containsKnownCriteria(SearchCriteriaRecorder old) {
        if (old != null) {
            for (SearchCriteria cr : old.getSelected()) {
                for (Class cls : criteriaClasses) {
                    // The match is on the exact runtime class, so a subclass of a listed class
                    // does not count.
                    if (cls.equals(cr.getClass())) {
                        return true;
                    }
                }
            }
            return false;
        }
        // A null recorder counts as having no known criteria.
        return false;
    }

    @Override
    public void saveToFile() {
        // DO Nothing.
    }

    public static SearchCriteriaSet createFrom(SearchCriteriaRecorder sourceProfile) {
        // The filename is only passed to the parent; saving through saveToFile does nothing here.
        SearchCriteriaSet newProfile = new SearchCriteriaSet("not_saved");
        if (sourceProfile != null) {
            // Only what toJson and parseJson carry over reaches the new set; a null source leaves
            // the set with nothing parsed into it.
            newProfile.parseJson(sourceProfile.toJson());
        }
        return newProfile;
    }

    @Override
    public void collectParams(SearchCriteria.ParamSink sink) {
        for (SearchCriteria cr : criteria) {
            // contains compares Class objects with equals, so this is also an exact-class check.
            if (!classFilter.contains(cr.getClass())) {
                cr.collectParams(sink);
            }
        }
    }
}
