/*
 * Dispatches a message to every handler the registry lists for its class and superclasses, calling
 * each handler only if its doesHandle accepts the message. setHandlerRegistry must be called
 * before handle. A HandlingException from one handler propagates at once, so the handlers after it
 * in the set's iteration order are skipped.
 */
package com.melnenix.msgbus;

import com.melnenix.msgbus.intf.HandlerRegistry;
import com.melnenix.msgbus.intf.Message;
import com.melnenix.msgbus.intf.MessageHandler;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleMessageListener<T extends Message<?>>
implements
    MessageHandler<T>
{
    private static final Logger LOG = LoggerFactory.getLogger(SimpleMessageListener.class);
    private HandlerRegistry handlerReg;

    public void setHandlerRegistry (HandlerRegistry handlerReg)
    {
        this.handlerReg = handlerReg;
    }

    @Override
    public void handle (T msg) throws HandlingException
    {
        Set<MessageHandler<?>> handlers = handlerReg.getAllHandlers( msg.getClass() );

        for ( MessageHandler<?> handler : handlers )
        {
            if(LOG.isDebugEnabled())
            {
                LOG.debug("Call handler " + handler.getClass().getSimpleName() + " on " + msg.getClass().getSimpleName());
            }

            @SuppressWarnings("unchecked")
            MessageHandler<T> castHandler = (MessageHandler<T>)handler;
            if(castHandler.doesHandle( msg ))
            {
                castHandler.handle( msg );
            }
        }
    }

    @Override
    public boolean doesHandle (T msg)
    {
        // Accepts every message; filtering is left to the registered handlers.
        return true;
    }
}
