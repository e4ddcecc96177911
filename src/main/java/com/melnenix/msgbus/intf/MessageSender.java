package com.melnenix.msgbus.intf;

import com.melnenix.msgbus.HandlingException;
import com.melnenix.msgbus.MessagingException;

/**
 * A sender interface abstracting the sending method and it's use of resources (such as {@link java.net.Socket} or {@link java.nio.channels.SocketChannel}).
 * <p>
 * Different running environments may use different communication primitives and protocols. Although this interface and its implementations
 * is primarily intended to be used on physical wire level, an implementation based on virtual in-memory communication bus is possible. 
 * In this case the sending method will only put the message in-memory without any physical transfer.
 * This communication abstraction should be independent to whether a connection is `connectionless` (such as UDP) 
 * or connection oriented (such as TCP). Addressing and address resolution should <strong>NOT</strong> be performed by implementations.
 * 
 */
public interface MessageSender<T extends Message<?>> {

   /**
    * Sends the given message using underlying communication primitives. It is left to the implementation to define what kind of physical
    * transport to be used.
    * 
    * @param msg A message to be sent.
    * @throws MessagingException
    * If there is any failure during the transfer of the message.
    * @throws HandlingException
    * If there is any handling failure on the remote side during the handling of the message.
    */
   void sendMessage(T msg) throws MessagingException, HandlingException;
}
