package com.melnenix.sync.common.msg;

import com.melnenix.msgbus.msg.SimpleMessage;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * 
 * This message is simply a wrapper around an arbitrary DTO
 * 
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonTypeName("dtoMessage") // this is for JACKSON
public class DtoMessage<T> extends SimpleMessage<T> {

    private static final long serialVersionUID = 1L;

    /**
     * The no-argument constructor lets Jackson create an empty instance before filling it from
     * JSON.
     */
    public DtoMessage() {}

    /**
     * @param sourceId source id of this message
     */
    public DtoMessage(final String sourceId) {
        super(sourceId);
    }

    /**
     * This is intentionally an exact synonym for super's setMessageBody().
     * 
     * @param dto the DTO to wrap
     */
    public void setDTO(final T dto) {
        // Both accessor pairs read and write the same body, so callers may mix them.
        setMessageBody(dto);
    }

    /**
     * This is intentionally an exact synonym for super's getMessageBody().
     * 
     * @return the wrapped DTO
     */
    public T getDTO() {
        return getMessageBody();
    }

}
