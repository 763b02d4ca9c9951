/*
 * Response carrying only the unread notification count, beyond the common fields.
 */
package com.eldavik.im.function.square;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class UnreadNotificationCountModel extends CommonResponseModel {
    public int unread_count;
}
