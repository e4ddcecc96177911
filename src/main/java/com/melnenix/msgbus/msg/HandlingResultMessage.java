/*
 * Abstract base that lets the error, success and sync-result types share SimpleMessage's body and
 * id.
 */
package com.melnenix.msgbus.msg;

import com.melnenix.sync.common.msg.SynchronizationResultMessage;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Jackson writes the subtype name as a wrapper key, e.g. {"handlingErrorMessage": {...}}, and
 * reads that key to pick the class.
 */
@JsonSubTypes(value = {@JsonSubTypes.Type(name = "handlingErrorMessage", value = HandlingErrorMessage.class),
      @JsonSubTypes.Type(name = "handlingSuccessMessage", value = HandlingSuccessMessage.class), @JsonSubTypes.Type(name = "syncResultsMessage", value = SynchronizationResultMessage.class)})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
abstract public class HandlingResultMessage<T> extends SimpleMessage<T> {

   private static final long serialVersionUID = 1L;

}
