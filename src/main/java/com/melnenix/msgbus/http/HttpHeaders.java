package com.melnenix.msgbus.http;

/**
 * A container for all the string <code>static final</code>
 * values needed for DSF HTTP headers.
 * 
 */
public class HttpHeaders {
    
    /**
     * Application name.
     */
    public static final String APPLICATION_NAME = "X-DSF-APPLICATION-NAME";
    /**
     * The application version.
     */
    public static final String APPLICATION_VERSION = "X-DSF-APPLICATION-VERSION";
    /**
     * The client version.
     */
    public static final String CLIENT_VERSION = "X-DSF-CLIENT-VERSION";
    /**
     * Client (well client connection) name.
     */
    public static final String CLIENT_ID = "X-DSF-CLIENT-ID";

    /**
     * Client node reference
     */
    public static final String CLIENT_NODE_ID = "X-DSF-CLIENT-NODE-ID";
    
    /**
     * Client port
     */
    public static final String CLIENT_PORT = "X-DSF-CLIENT-PORT";
        
    /**
     * Client address
     */
    public static final String CLIENT_ADDRESS = "X-DSF-CLIENT-ADDRESS";
       
    /**
     * Queue server config ID.
     */
    public static final String CONFIG_ID = "X-DSF-CONFIG-ID";
    
    /**
     * Force re-configuration of client.
     */
    public static final String FORCE_RECONFIGURE = "X-DSF-FORCE-RECONFIGURE";
    
    /**
     * Request to wake server sender thread.
     */
    public static final String WAKE_SENDER = "X-DSF-WAKE-SENDER";
    
    /**
     * Client token header, used mainly for requests and not responses.
     */
    public static final String CLIENT_TOKEN = "X-DSF-CLIENT-TOKEN";
    
    /**
     * Server id header for responses.
     */
    public static final String SERVER_ID_HEADER = "X-DSF-SERVER-ID";
    
    /**
     * Message signature header
     */
    public static final String SIGNATURE_HEADER = "X-DSF-MESSAGE-SIGNATURE";
    
    /**
     * Key algorithm header
     */
    public static final String KEY_ALGORITHM = "X-DSF-MESSAGE-KEY-ALGORITHM";

    /**
     * signature algorithm header
     */
    public static final String SIGNATURE_ALGORITHM = "X-DSF-MESSAGE-SIGNATURE-ALGORITHM";

    /**
     * Notify-queues header
     */
    public static final String NOTIFY_QUEUES = "X-DSF-SERVER-NOTIFY-QUEUES";

    /**
     * Server entity type HTTP header.
     */
    public static final String ENTITY_TYPE = "X-DSF-SERVER-ENTITY-TYPE";
    
    /**
     * Server monitor port HTTP header.
     */
    public static final String MONITOR_PORT = "X-DSF-SERVER-MONITOR-PORT";

    /**
     * Server monitor connector HTTP header.
     */
    public static final String MONITOR_CONNECTOR = "X-DSF-SERVER-MONITOR-CONNECTOR";

    
    /**
     * Standard compression header can specify gzip or compress.
     */
    public static final String CONTENT_ENCODING = "Content-Encoding";
    
    /** Standard location header for reset content. */
    public static final String LOCATION = "Location";
    
    /** Standard allow header to return allowed request methods. */
    public static final String ALLOW = "Allow";
    /** Connection setting header, usually "keep-alive" or "close". */
    public static final String CONNECTION = "Connection";

    private HttpHeaders() {
        // hidden constructor, as this is only a constants class
    }
    
}
