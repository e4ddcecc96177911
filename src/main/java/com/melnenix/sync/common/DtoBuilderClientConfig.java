/*
 * Holds per-DTO string settings as an unmodifiable map of unmodifiable maps and looks them up by
 * DTO name, returning an empty map for an unknown name. setConfiguration must be called before
 * either getter; until then the lookup throws a NullPointerException and the bulk getter returns
 * null.
 */
package com.melnenix.sync.common;

import com.melnenix.sync.common.dataAccess.Table;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Table(name = "SYNC_DTO_CLIENTCONFIG")
public class DtoBuilderClientConfig implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	private Map<String, Map<String, String>> config = null;
	
	public void setConfiguration(Map<String, Map<String, String>> config) 
	{
		Map<String,Map<String, String>> newConfig = new HashMap<String,Map<String, String>>();
		Set<Map.Entry<String, Map<String, String>>> entries = config.entrySet();
		for(Map.Entry<String, Map<String, String>> e : entries)
		{
			// Inner maps are wrapped, not copied, so later changes to the caller's maps still show
			// through.
			newConfig.put(e.getKey(),Collections.unmodifiableMap(e.getValue()));
		}
		this.config = Collections.unmodifiableMap(newConfig);
	}
	
	public Map<String, String> getConfiguration(String dto)
	{
		Map<String, String> filter = config.get(dto);
		if(filter == null) {
			filter = Collections.emptyMap();
		}
		return filter;
	}
	
	public Map<String,Map<String, String>> getConfiguration() {
		return config;
	}
}
