/*
 * Groups dating activities into four named slots: movie, eating, sport and board_game. Each slot
 * holds an event id and a tag list. The open-ended other list holds entries that carry a title
 * instead of tags.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class DatingsResponseModel implements NoProguardObject {
    public DatingActivityResponseModel movie;
    public DatingActivityResponseModel eating;
    public DatingActivityResponseModel sport;
    public DatingActivityResponseModel board_game;
    public List<T1ResponseModel> other;

    public static class DatingActivityResponseModel implements NoProguardObject {
        public long event_id;
        public List<String> tags;
    }

    public static class T1ResponseModel implements NoProguardObject {
        public long event_id;
        public String title;
    }
}
