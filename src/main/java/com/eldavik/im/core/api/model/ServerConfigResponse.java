/*
 * Response with a token, server list and tag-check file URL.
 */
package com.eldavik.im.core.api.model;

import java.util.List;

public class ServerConfigResponse extends ApiResponse{

	public String token;
    public List<String> servers;
    public String check_tags_file_url;
}
