/*
 * Lets the host supply display strings by integer id; RESOURCE_STRING_LIKE_EACH_OTHER is the only
 * id defined here.
 */
package io.rong.imkit.widget.provider;

public interface MainProjectResourceProvider {

    public static final int RESOURCE_STRING_LIKE_EACH_OTHER = 1;

    public String getResourceString(int id);
}
