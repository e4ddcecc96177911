package com.melnenix.msgbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.melnenix.example.MessageBusExample.locationOf;
import static com.melnenix.example.MessageBusExample.newKeys;
import static com.melnenix.example.MessageBusExample.startServer;

import com.melnenix.example.MessageBusExample.PersonListener;
import com.melnenix.example.MessageBusExample.PersonSender;
import com.melnenix.example.Person;
import com.melnenix.msgbus.msg.HandlingErrorMessage;
import com.melnenix.msgbus.msg.HandlingSuccessMessage;
import com.melnenix.msgbus.sender.ConnectionProvider;
import com.melnenix.msgbus.sender.HttpMessagingException;
import com.melnenix.msgbus.sender.NoConnectionAvailableException;
import com.melnenix.sync.common.msg.DtoMessage;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.security.KeyPair;

import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpMessagingTest {

    private static KeyPair keys;
    private static Server server;

    @BeforeClass
    public static void startListener() throws Exception {
        keys = newKeys();
        server = startServer(new PersonListener(keys.getPublic()));
    }

    @AfterClass
    public static void stopListener() throws Exception {
        server.stop();
    }

    @Test
    public void acceptedAndRejectedDtosComeBackToTheSender() throws Exception {
        PersonSender sender = new PersonSender(locationOf(server), keys);
        sender.setDoLogMessages(true);
        assertTrue(sender.send(new Person("Ada", 36)) instanceof HandlingSuccessMessage);
        HandlingErrorMessage<?> error = (HandlingErrorMessage<?>) sender.send(new Person("Bob", -1));
        assertEquals("Age of Bob must not be negative", error.getHandlingException().getMessage());
    }

    @Test
    public void aHandlersErrorWithAJavaIoCauseComesBackThroughJavaSerialization() throws Exception {
        PersonListener listener = new PersonListener(keys.getPublic()) {
            private static final long serialVersionUID = 1L;

            @Override
            public void handle(DtoMessage<Person> msg, HttpServletResponse resp) throws HandlingException {
                throw new HandlingException("cannot store", new FileNotFoundException("orders.db"));
            }
        };
        listener.setSerializer(new SimpleMessageSerializer());
        Server javaServer = startServer(listener);
        try {
            PersonSender sender = new PersonSender(locationOf(javaServer), keys);
            sender.setSerializer(new SimpleMessageSerializer());
            HandlingErrorMessage<?> error = (HandlingErrorMessage<?>) sender.send(new Person("Ada", 36));
            assertEquals("orders.db", ((FileNotFoundException) error.getHandlingException().getCause()).getMessage());
        } finally {
            javaServer.stop();
        }
    }

    @Test
    public void aBodySignedWithAnotherKeyIsRefusedWith400() throws Exception {
        try {
            new PersonSender(locationOf(server), newKeys()).send(new Person("Eve", 30));
            fail();
        } catch (HttpMessagingException e) {
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("400"));
        }
    }

    @Test
    public void anUnreadableBodyIsRefusedWith400() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) locationOf(server).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write("not a message".getBytes("UTF-8"));
        assertEquals(400, conn.getResponseCode());
    }

    @Test
    public void otherMethodsAre405NamingPost() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) locationOf(server).openConnection();
        assertEquals(405, conn.getResponseCode());
        assertEquals("POST", conn.getHeaderField("Allow"));
    }

    @Test(expected = NoConnectionAvailableException.class)
    public void aProviderWithoutConnectionGivesNoConnectionAvailable() throws Exception {
        PersonSender sender = new PersonSender(locationOf(server), keys);
        sender.setConnectionProvider(new ConnectionProvider() {
            @Override
            public URLConnection openConnection() {
                return null;
            }

            @Override
            public String getUrlExternalForm() {
                return null;
            }
        });
        sender.send(new Person("Ada", 36));
    }
}
