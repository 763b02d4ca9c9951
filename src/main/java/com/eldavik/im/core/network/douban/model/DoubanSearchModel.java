/*
 * Holds one page of Douban search results. Which list gets filled depends on the kind searched;
 * movies arrive under subjects. The TYPE_ codes are the numbers DoubanType uses for typeCode and
 * fromCode.
 */
package com.eldavik.im.core.network.douban.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

public class DoubanSearchModel extends CommonResponseModel {
    public int total;
    public int count;
    public int start;

    public List<DoubanMovieModel> subjects;
    public List<DoubanBookModel> books;
    public List<DoubanMusicModel> musics;
    public List<DoubanGameModel> games;

    public static final int TYPE_BOOK = 0;
    public static final int TYPE_MOVIE = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_GAME = 3;
}
