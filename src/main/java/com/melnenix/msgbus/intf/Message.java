package com.melnenix.msgbus.intf;

import com.melnenix.msgbus.msg.HandlingErrorMessage;
import com.melnenix.msgbus.msg.HandlingSuccessMessage;
import com.melnenix.sync.common.msg.ConfigMessage;
import com.melnenix.sync.common.msg.DtoMessage;
import com.melnenix.sync.common.msg.SynchronizationResultMessage;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * A common interface for messages that are transferred via message bus.
 * 
 * 
 * @param <T> The type of the body of this message. The body must also be serializable, therefore must implement {@link Serializable}.
 */
@JsonSubTypes(value = {@JsonSubTypes.Type(name = "handlingErrorMessage", value = HandlingErrorMessage.class),
      @JsonSubTypes.Type(name = "handlingSuccessMessage", value = HandlingSuccessMessage.class),
      @JsonSubTypes.Type(name = "syncResultsMessage", value = SynchronizationResultMessage.class),
      @JsonSubTypes.Type(name = "dsfClientConfigurationMessage", value = ConfigMessage.class),
      @JsonSubTypes.Type(name = "dtoMessage", value = DtoMessage.class)
      })
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
public interface Message<T> extends Serializable {
   /**
    * Returns the body of the message.
    * 
    * @return a message body that is previously set, null otherwise.
    */

   T getMessageBody();

   /**
    * Sets the body of the message.
    * 
    * @param msg A body to be set.
    */
   void setMessageBody(T msg);

   /**
    * Returns the unique id of this message, allowing the sender to correlate temporally close messages, such as client request/client response.
    * 
    * @return a unique id of the message.
    */
   String getId();
}
