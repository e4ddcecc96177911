package com.melnenix.msgbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.melnenix.msgbus.intf.Message;
import com.melnenix.msgbus.intf.MessageHandler;
import com.melnenix.msgbus.msg.SimpleMessage;
import com.melnenix.msgbus.sender.LocalMessageSender;
import com.melnenix.sync.common.msg.DtoMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class InProcessMessagingTest {

    private static class RecordingHandler implements MessageHandler<Message<?>> {
        final List<Message<?>> received = new ArrayList<Message<?>>();
        final boolean handles;
        final HandlingException failure;

        RecordingHandler(boolean handles, HandlingException failure) {
            this.handles = handles;
            this.failure = failure;
        }

        @Override
        public void handle(Message<?> msg) throws HandlingException {
            if (failure != null) {
                throw failure;
            }
            received.add(msg);
        }

        @Override
        public boolean doesHandle(Message<?> msg) {
            return handles;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static LocalMessageSender<Message<?>> senderTo(Class<?> messageClass, MessageHandler<?>... handlers) {
        Map config = new HashMap();
        config.put(messageClass, new HashSet<MessageHandler<?>>(Arrays.asList(handlers)));
        SimpleHandlerRegistry registry = new SimpleHandlerRegistry();
        registry.setHandlers(config);
        return senderTo(registry);
    }

    private static LocalMessageSender<Message<?>> senderTo(SimpleHandlerRegistry registry) {
        SimpleMessageListener<Message<?>> listener = new SimpleMessageListener<Message<?>>();
        listener.setHandlerRegistry(registry);
        LocalMessageSender<Message<?>> sender = new LocalMessageSender<Message<?>>();
        sender.setSink(listener);
        return sender;
    }

    @Test
    public void aHandlerOfASuperclassGetsTheMessageUnlessItDeclines() throws Exception {
        RecordingHandler taker = new RecordingHandler(true, null);
        RecordingHandler decliner = new RecordingHandler(false, null);
        DtoMessage<String> msg = new DtoMessage<String>();
        msg.setDTO("order 12");
        senderTo(SimpleMessage.class, taker, decliner).sendMessage(msg);
        assertEquals(Arrays.asList(msg), taker.received);
        assertEquals(0, decliner.received.size());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handlersRegisteredAfterADispatchGetTheNextMessage() throws Exception {
        RecordingHandler first = new RecordingHandler(true, null);
        RecordingHandler second = new RecordingHandler(true, null);
        SimpleHandlerRegistry registry = new SimpleHandlerRegistry();
        registry.put((Class)SimpleMessage.class, new HashSet<MessageHandler<?>>(Arrays.asList(first)));
        LocalMessageSender<Message<?>> sender = senderTo(registry);
        sender.sendMessage(new DtoMessage<String>());
        registry.put((Class)DtoMessage.class, new HashSet<MessageHandler<?>>(Arrays.asList(second)));
        DtoMessage<String> msg = new DtoMessage<String>();
        sender.sendMessage(msg);
        assertEquals(2, first.received.size());
        assertEquals(Arrays.asList(msg), second.received);
    }

    @Test
    public void aHandlingExceptionComesBackAsAMessagingException() throws Exception {
        HandlingException failure = new HandlingException("cannot store");
        try {
            senderTo(DtoMessage.class, new RecordingHandler(true, failure)).sendMessage(new DtoMessage<String>());
            fail();
        } catch (MessagingException e) {
            assertSame(failure, e.getCause());
        }
    }
}
