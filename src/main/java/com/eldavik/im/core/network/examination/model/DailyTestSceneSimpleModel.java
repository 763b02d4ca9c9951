/*
 * Serializable plain data for one scene of a daily test, as listed inside a daily questionnaire.
 */
package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;

public class DailyTestSceneSimpleModel implements NoProguardObject, Serializable {
    public long id;
    public String uuid;
    public int invisible;
    public int type;

    // 客户端逻辑，测试是否已经完成
    public boolean finished;
}
