/*
 * Response with a record id and the list of topic cards to choose from.
 */
package com.eldavik.im.core.api.model;

import java.util.List;

/**
 * 话题选择列表response类
 */
public class CardListResponseModel extends ApiResponse {

    public String record_id;
    public List<CardDetailModel> topic_cards;
}
