package com.melnenix.msgbus.intf;

import java.util.Map;
import java.util.Set;

/**
 * An interface for a Map that keeps track of which handlers are assigned to a message. It uses {@link MessageHandler}'s
 * {@link MessageHandler#doesHandle(Message)} method for matching handers to messages. Therefore any concrete implementation
 * of {@link MessageHandler} should override equals/hashCode methods and provide a way on how to match handlers to messages.
 * 
 */
public interface HandlerRegistry extends Map<Class<? extends Message<?>>, Set<MessageHandler<?>>> {
   /*
    * Returns a set of handlers in the whole hierarchy that are registered. The default implementation 
    * just does some traversal recursively up the hierarchy  and returns the set of handlers. A specialized 
    * subclass can employ a more sophisticated method here. 
    */
   Set<MessageHandler<?>> getAllHandlers(Class<? extends Message> msgClass);

   /**
    * Takes a whole map keyed by message class, each with the handlers registered for that class;
    * getAllHandlers combines such entries up a class's hierarchy.
    */
   void setHandlers(Map<Class<? extends Message<?>>, Set<MessageHandler<?>>> handlers);
}
