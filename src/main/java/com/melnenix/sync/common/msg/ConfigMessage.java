package com.melnenix.sync.common.msg;

import com.melnenix.msgbus.msg.SimpleMessage;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Client Configuration message
 * 
 * 
 */
@JsonTypeName("dsfClientConfigurationMessage") // this is for JACKSON
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT) // this is for JACKSON
public class ConfigMessage extends SimpleMessage<HttpSyncClientConfig> {

    /**
     * Jackson writes the JSON for this message wrapped in an object keyed
     * "dsfClientConfigurationMessage"; the body is an HttpSyncClientConfig.
     */
    private static final long serialVersionUID = 1L;

}
