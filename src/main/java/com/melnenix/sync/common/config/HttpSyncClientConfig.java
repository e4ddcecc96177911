/*
 * Holds the settings for one HTTP synchronization client: identity, address, application, servlet
 * mapping, serializer, DTO builder settings and a per-DTO channel choice. Jackson writes it inside
 * an object keyed by the type name "dsfClientConfiguration" and reads it back by that key.
 * validate checks the required fields together and logs a single error that lists every problem.
 * main runs validate on an empty instance.
 */
package com.melnenix.sync.common.config;

import com.melnenix.sync.common.DtoBuilderClientConfig;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonTypeName(value="dsfClientConfiguration")
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.WRAPPER_OBJECT) 
public class HttpSyncClientConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    private String clientId;
    private String clientNodeId;
    /**
     * Protocol defaults to http, which validate accepts. Port defaults to -1, which validate
     * rejects until a real port is set.
     */
    private String protocol = "http";
    private String clientAddress;
    private int port = -1;
    private String applicationName;
    private String applicationVersion;
    private Map<String, String> classToServlet;
    private String serializerClassName;
    private DtoBuilderClientConfig dtoBuilderClientConfig;
    /**
     * Starts as an empty modifiable map; setChannelSelection replaces it with an unmodifiable
     * view.
     */
    private Map<String, String> channelSelection = new HashMap<String, String>();
    private static final Logger LOG = LoggerFactory.getLogger(HttpSyncClientConfig.class);

	/**
	 * Maps the fully qualified object name / servlet path */
	public Map<String, String> getClassToServlet() 
	{
		return classToServlet;
	}

	public void setClassToServlet(Map<String, String> classToServlet) 
	{
		this.classToServlet = classToServlet;
	}

	public String getClientId() 
	{
		return clientId;
	}

	public void setClientId(String clientId) 
	{
		this.clientId = clientId;
	}

	public String getClientNodeId() 
	{
		return clientNodeId;
	}

	public void setClientNodeId(String clientNodeId) 
	{
		this.clientNodeId = clientNodeId;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}
	
	public String getClientAddress()
	{
		return clientAddress;
	}

	public void setClientAddress(String address)
	{
		this.clientAddress = address;
	}
	
	public int getPort() 
	{
		return port;
	}

	public void setPort(int port) 
	{
		this.port = port;
	}

	public void setApplicationName(String applicationName) 
	{
		this.applicationName = applicationName;
	}

	public void setApplicationVersion(String applicationVersion) 
	{
		this.applicationVersion = applicationVersion;
	}

	/**
	 * The accessors are named differently from the field, so the bean and Jackson property name is
	 * messageSerializerClassName.
	 */
	public void setMessageSerializerClassName(String name) 
	{
		this.serializerClassName = name;
	}

	public String getMessageSerializerClassName() 
	{
		return serializerClassName;
	}

	public String getApplicationName() 
	{
		return this.applicationName;
	}

	public String getApplicationVersion() 
	{
		return this.applicationVersion;
	}

	public void setDtoBuilderClientConfig(DtoBuilderClientConfig params) 
	{
		this.dtoBuilderClientConfig = params;
	}
	
	public DtoBuilderClientConfig getDtoBuilderClientConfig() 
	{
		return dtoBuilderClientConfig;
	}

    public void setChannelSelection(Map<String, String> channelSelection)
    {
        // Wraps the given map instead of copying it, so the caller's later changes stay visible.
        // Collections.unmodifiableMap rejects a null map with a NullPointerException.
        this.channelSelection = Collections.unmodifiableMap(channelSelection);
    }

    public Map<String, String> getChannelSelection()
    {
        return this.channelSelection;
    }

    public String getChannelForDto(String dto)
    {
        // Returns null for a DTO that has no channel entry.
        return this.channelSelection.get(dto);
    }

	public static void main(String[] args)
	{
		// On a fresh instance every check fails except the protocol check, so seven problems are
		// logged.
		new HttpSyncClientConfig().validate();	
	}

	public boolean validate()
	{
		boolean isValid = true;
		String newline = System.getProperty("line.separator");
		newline = newline != null ? newline : "\n";
		// Labels the message even when ids are missing; for example, client "a" with a blank node
		// id gives "a:UNKNOWN_NODE".
		String configIdentifier = (clientId != null && !"".equals(clientId.trim()) ? clientId : "UNKNOWN_CLIENT") + ":" + (clientNodeId != null && !"".equals(clientNodeId.trim()) ? clientNodeId : "UNKNOWN_NODE");
		StringBuffer sb = new StringBuffer("Configuration error [" + configIdentifier + "]:").append(newline);

		// Checks do not stop at the first failure. Each failing check appends a line and clears
		// isValid, so one log entry lists every problem.
		if (clientId == null || "".equals(clientId.trim()))
		{
			sb.append("Must provide a valid client id. Current value:[").append(clientId).append(']').append(newline);
			isValid = false; 
		}

		if (clientNodeId == null || "".equals(clientNodeId.trim()))
		{
			sb.append("Must provide a valid client node id. Current value:[").append(clientNodeId).append(']').append(newline);
			isValid = false;
		}

		if (port <= 0) 
		{
			sb.append("Must provide a valid port. Current value:[").append(port).append(']').append(newline);
			isValid = false;
		}


		if (applicationName == null || "".equals(applicationName.trim()))
		{
			sb.append("Must provide a valid application name. Current value:[").append(applicationName).append(']').append(newline);
			isValid = false;
		}
		// Application version and serializer class are only checked for null, so an empty string
		// passes, unlike the id and name checks, which also trim.
		if (applicationVersion == null)
		{
			sb.append("Must provide a valid application version. Current value:[").append(applicationVersion).append(']').append(newline);
			isValid = false;
		}

		if (classToServlet == null || classToServlet.size() == 0)
		{
			String msg = classToServlet == null ? "is null." : "is empty.";
			sb.append("Must provide a valid class to servlet mapping. Current value ").append(msg).append(newline);
			isValid = false;
		}

		if (serializerClassName == null)
		{
			sb.append("Must provide a valid serializer class name. Current value:[").append(serializerClassName).append(']').append(newline);
			isValid = false;
		}

		// Compared ignoring case, so "HTTPS" passes. A null protocol fails both comparisons and is
		// reported.
		if (!("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)))
		{
			sb.append("Must provide a valid protocol.  Acceptable values are: [http,https]. Current value:[").append(protocol).append(']').append(newline);
			isValid = false;
		}

		// Nothing is logged when all checks pass; the return value reports the outcome either way.
		if (!isValid)
			LOG.error(sb.toString());
		return isValid;

	}
}
