/*
 * Lets the host supply display strings looked up by an integer type key.
 */
package io.rong.imkit.tools;

/**
 * 从主工程获取资源的接口
 */
public interface MainProjectResourceProvider {
    /**
     * The two defined keys to pass to getResourceString.
     */
    public static final int RESOURCE_STRING_LIKE_EACH_OTHER = 1;
    public static final int RESOURCE_STRING_LIKE_EACH_OTHER_FROM_RECOMMEND = 2;

    /**
     * 根据type返回映射的资源string
     */
    public String getResourceString(int type);
}
