package com.melnenix.msgbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.core.Version;
import com.melnenix.example.Person;
import com.melnenix.msgbus.intf.Message;
import com.melnenix.msgbus.intf.MessageSerializer;
import com.melnenix.msgbus.intf.TypeAwareMessageSerializer;
import com.melnenix.msgbus.msg.HandlingErrorMessage;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.melnenix.sync.common.msg.ConfigMessage;
import com.melnenix.sync.common.msg.DtoMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.Collections;

import org.junit.Test;

import com.thoughtworks.xstream.security.ForbiddenClassException;

public class MessageSerializationTest {

    private static final MessageSerializer[] SERIALIZERS = {
        new SimpleMessageSerializer(), new XStreamMessageSerializer(), new JsonMessageSerializer()
    };

    @SuppressWarnings("unchecked")
    private static <T extends Message<?>> T roundTrip(MessageSerializer ser, Message<?> msg, Class<T> type, Class<?>... generics) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ser.serialize(msg, out);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        if (ser instanceof TypeAwareMessageSerializer) {
            return ((TypeAwareMessageSerializer)ser).deserialize(in, type, generics);
        }
        return (T) ser.deserialize(in);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everySerializerReadsBackEachMessage() throws Exception {
        for (MessageSerializer ser : SERIALIZERS) {
            String name = ser.getClass().getSimpleName();

            DtoMessage<Person> dtoMsg = new DtoMessage<Person>("source-1");
            dtoMsg.setDTO(new Person("Ada", 36));
            DtoMessage<Person> dtoBack = roundTrip(ser, dtoMsg, DtoMessage.class, Person.class);
            assertEquals(name, "source-1", dtoBack.getId());
            assertEquals(name, "Ada", dtoBack.getDTO().name);
            assertEquals(name, 36, dtoBack.getDTO().age);

            HttpSyncClientConfig config = new HttpSyncClientConfig();
            config.setClientId("client-7");
            config.setPort(8080);
            config.setClassToServlet(Collections.singletonMap(Person.class.getName(), "/persons"));
            ConfigMessage configMsg = new ConfigMessage();
            configMsg.setMessageBody(config);
            ConfigMessage configBack = roundTrip(ser, configMsg, ConfigMessage.class);
            assertEquals(name, "client-7", configBack.getMessageBody().getClientId());
            assertEquals(name, 8080, configBack.getMessageBody().getPort());
            assertEquals(name, "/persons", configBack.getMessageBody().getClassToServlet().get(Person.class.getName()));

            DtoMessage<String> rejected = new DtoMessage<String>();
            rejected.setDTO("bad data");
            HandlingException he = new HandlingException("rejected");
            he.getStackTrace();
            Message<?> errorBack = roundTrip(ser, new HandlingErrorMessage<DtoMessage<String>>(he, rejected), Message.class);
            HandlingErrorMessage<DtoMessage<String>> error = (HandlingErrorMessage<DtoMessage<String>>) errorBack;
            assertEquals(name, "rejected", error.getHandlingException().getMessage());
            assertEquals(name, he.getStackTrace().length, error.getHandlingException().getStackTrace().length);
            assertEquals(name, "bad data", error.getMessageBody().getDTO());
        }
    }

    @Test
    public void javaAndXmlReadNoTypeThatNobodyAllowed() throws Exception {
        DtoMessage<Version> msg = new DtoMessage<Version>();
        msg.setDTO(new Version(2, 23, 0, null, "com.fasterxml.jackson.core", "jackson-core"));
        for (MessageSerializer ser : new MessageSerializer[] { new SimpleMessageSerializer(), new XStreamMessageSerializer() }) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ser.serialize(msg, out);
            try {
                ser.deserialize(new ByteArrayInputStream(out.toByteArray()));
                fail(ser.getClass().getSimpleName() + " read a " + Version.class.getName());
            } catch (InvalidClassException | ForbiddenClassException e) {
                // refused
            }
        }
    }

    @Test(expected = UnsupportedOperationException.class)
    public void jsonRefusesToReadWithoutAType() throws Exception {
        new JsonMessageSerializer().deserialize(new ByteArrayInputStream("{}".getBytes("UTF-8")));
    }

    @Test(expected = IOException.class)
    public void aStreamWithoutAMessageIsAnIOException() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new SimpleSerializer<Object>().serialize("not a message", out);
        new SimpleMessageSerializer().deserialize(new ByteArrayInputStream(out.toByteArray()));
    }
}
